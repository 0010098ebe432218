package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddFavoriteListener implements ActionListener {
    final EntryPopupMenu menu;

    /**
     * Passes the popup's entry to the owner's addFavorite. The event's contents are not used.
     */
    public void actionPerformed(ActionEvent e) {
        // Mark the entry as a favourite
        menu.owner.addFavorite(menu.entry);
    }

    AddFavoriteListener(EntryPopupMenu entrypopupmenu) {
        this.menu = entrypopupmenu;
    }
}
