package de.sellatro.pwm;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * When the main window gets the focus back after an entry was dragged out, selects that entry's
 * row again.
 */
class FocusRestoreListener implements WindowFocusListener {

	final MainFrame owner;

	FocusRestoreListener(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(final WindowEvent e) {
		// draggingEntry is set while a drag from the table is still running.
		if (!owner.draggingEntry && owner.focusedRow != -1) {
			if (owner.focusedRow < owner.entryTable.getRowCount()) {
				owner.entryTable.setRowSelectionInterval(owner.focusedRow, owner.focusedRow);
			}
			// Restored once; later focus changes keep the user's own selection.
			owner.focusedRow = -1;
		}
	}

	@Override
	public void windowLostFocus(final WindowEvent e) {
	}
}
