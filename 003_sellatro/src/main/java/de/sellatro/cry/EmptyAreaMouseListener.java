/*
 * Opens a popup with only the add-option item when the user right-clicks the options table's
 * scroll pane instead of a table row.
 */
package de.sellatro.cry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class EmptyAreaMouseListener extends MouseAdapter {

    final EntryDetailsPanel owner;

    /**
     * Constructor.
     */
    EmptyAreaMouseListener(EntryDetailsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON3) {
            // Any such click counts as activity for the application's idle timer.
            owner.app.resetIdleTimer();
            JPopupMenu popup = new JPopupMenu();
            popup.add(owner.addOptionItem);
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
