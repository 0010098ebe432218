/*
 * Builds the right-click menu for rows of the options table: it selects the clicked row, offers
 * adding an option, and offers deleting the row when it holds a named option.
 */
package de.sellatro.cry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class RowMouseListener extends MouseAdapter {

    final EntryDetailsPanel owner;

    /**
     * Constructor.
     */
    RowMouseListener(EntryDetailsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON3) {
            int row = owner.optionsTable.rowAtPoint(e.getPoint());
            // rowAtPoint gives -1 when no row is under the pointer; only a real row is selected.
            if (row != -1) {
                owner.optionsTable.setRowSelectionInterval(row, row);
            }
            owner.app.resetIdleTimer();
            JPopupMenu popup = new JPopupMenu();
            popup.add(owner.addOptionItem);
            // Blank padding rows from rebuildOptions have an empty name and therefore get no
            // delete item.
            if (row != -1 && !owner.optionsTable.getValueAt(row, 0).equals("")) {
                popup.addSeparator();
                JMenuItem deleteItem = new JMenuItem(owner.app.getLocalizedString("Context_Delete_Information"));
                deleteItem.setMnemonic(owner.app.getMnemonic("Context_Delete_Information"));
                deleteItem.setIcon(new ImageIcon(owner.app.loadScaledImage("/de/sellatro/pwm/resources/delete.png", 16, 16)));
                // The row number is fixed now; DeleteOptionListener passes it to deleteOption only
                // if the item is chosen.
                deleteItem.addActionListener(new DeleteOptionListener(this, row));
                popup.add(deleteItem);
            }
            popup.show(e.getComponent(), e.getX(), e.getY());
        } else {
            super.mouseClicked(e);
        }
    }
}
