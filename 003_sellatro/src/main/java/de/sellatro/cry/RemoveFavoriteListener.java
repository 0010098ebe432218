package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveFavoriteListener implements ActionListener {

    final EntryPopupMenu menu;

    RemoveFavoriteListener(EntryPopupMenu entryPopupMenu) {
        this.menu = entryPopupMenu;
    }

    /**
     * Hands the entry the popup menu was opened for to the owner's removeFavorite. The event itself
     * is ignored.
     */
    public void actionPerformed(ActionEvent actionevent) {
        menu.owner.removeFavorite(menu.entry);
    }
}
