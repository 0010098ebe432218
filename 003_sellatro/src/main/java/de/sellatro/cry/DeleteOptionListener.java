/*
 * Forwards the delete menu item from RowMouseListener to EntryDetailsPanel.deleteOption, using the
 * row fixed when the popup was built.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteOptionListener implements ActionListener {

    final int row;
    final RowMouseListener owner;

    /**
     * Constructor.
     */
    DeleteOptionListener(RowMouseListener owner, int row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // A row of -1 means no table row was under the pointer, so nothing is deleted.
        if (row != -1) {
            owner.owner.deleteOption(row);
        }
    }
}
