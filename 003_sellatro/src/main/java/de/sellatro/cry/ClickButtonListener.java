/*
 * Forwards an action, such as a registered keystroke, to the stored button through doClick, so
 * that button's own listeners run as if it were pressed.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

@SuppressWarnings("serial")
class ClickButtonListener implements ActionListener {
	final DropboxUpload owner;
	final JButton button;
	
	ClickButtonListener(DropboxUpload owner, JButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		button.doClick();
	}
}
