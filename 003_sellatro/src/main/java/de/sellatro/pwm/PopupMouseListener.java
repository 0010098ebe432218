package de.sellatro.pwm;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter {

	final BackupDialog owner;
	
	PopupMouseListener(BackupDialog owner) {
		this.owner = owner;
	}
	
	/** Selects the row under a single right click and shows the popup menu for it. */
	@Override
    public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1) {
			int row = owner.backupTable.rowAtPoint(e.getPoint());
			// A click below the last row gives -1 and shows no menu.
			if(row != -1) {
				owner.backupTable.setRowSelectionInterval(row, row);
				owner.popupMenu.show(owner.backupTable, e.getX(), e.getY());
			}	
		}
	}
}
