/*
 * Delete item handler of the backup popup menu; forwards to the owning dialog's deleteSelected.
 */
package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteItemListener implements ActionListener {

	final BackupPopupMenu menu;

	DeleteItemListener(final BackupPopupMenu menu) {
		super();
		this.menu = menu;
	}

	@Override
	public void actionPerformed(final ActionEvent actionevent) {
		menu.owner.deleteSelected();
	}

}
