/*
 * Passes edits of an option's value back to EntryDetailsPanel.updateOption, which stores them in
 * securityOptions and rebuilds the table.
 */
package de.sellatro.cry;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class SecurityOptionsTableListener implements TableModelListener {

    final EntryDetailsPanel owner;

    /**
     * Constructor.
     */
    SecurityOptionsTableListener(EntryDetailsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void tableChanged(TableModelEvent event) {
        // Only cell updates in the value column count; the insert and delete events from
        // rebuildOptions are ignored, so a rebuild does not trigger itself again.
        if (event.getType() == TableModelEvent.UPDATE && event.getColumn() == 1) {
            int row = event.getFirstRow();
            owner.updateOption(row);
        }
    }
}
