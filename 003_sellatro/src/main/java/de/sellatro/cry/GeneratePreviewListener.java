package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Regenerates the preview only; no settings are touched.
 */
class GeneratePreviewListener implements ActionListener {
	final PassGenPanel panel;

	GeneratePreviewListener(PassGenPanel panel) {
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
