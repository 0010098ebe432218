package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Regenerates the preview only; no settings are touched.
 */
class GenerateButtonListener2 implements ActionListener {
	final PassGenPanel panel;

	GenerateButtonListener2(PassGenPanel panel) {
		this.panel = panel;
	}

	/**
	 * Updates the shown example when the button is clicked
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		this.panel.updatePreview();
	}

}
