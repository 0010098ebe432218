/*
 * On a single right-button click over a row, selects that row and shows the dialog's popup menu at
 * the click point. A click below the last row does nothing.
 */
package de.sellatro.cry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowPopupMouseAdapter extends MouseAdapter {
     final PluginRightsDialog owner;

    RowPopupMouseAdapter(PluginRightsDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1) {
            int row = owner.rightsTable.rowAtPoint(e.getPoint());

            if (row != -1) {
                // Selecting first means that selection-based actions such as deleteSelectedRight
                // see the clicked row.
                owner.rightsTable.setRowSelectionInterval(row, row);

                owner.rowPopupMenu.show(owner.rightsTable, e.getX(), e.getY());
            }
        }
    }
};
