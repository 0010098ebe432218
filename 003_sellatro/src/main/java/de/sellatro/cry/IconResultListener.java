/*
 * Receives progress from the icon search as ActionEvents and updates the popup's buttons. An event
 * whose id is -1 is ignored. An event with no action command means the icon at index id is ready,
 * so it is scaled onto its button. An event that has a command means the search is finished, with
 * id as the number of results; one button is created per result, split over two rows, and the
 * loading label is removed.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Properties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

class IconResultListener implements ActionListener {
	final IconFinderPopup dialog;
	final JPanel panel;
	final IconFinderPopup popup;

	/**
	 * IconFinderPopup passes itself as both popup and dialog.
	 */
	IconResultListener(IconFinderPopup popup, IconFinderPopup dialog, JPanel panel) {
		this.popup = popup;
		this.dialog = dialog;
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getID() != -1) {
			if (e.getActionCommand() == null) {
				// update one icon
				final ImageIcon icon = popup.iconFinder.getIcons().get(e.getID());
				final int maxSize = 28;
				// The longest side decides the size: a 60×30 icon becomes 28×28, while a 20×12
				// icon becomes 20×20, keeping at most 28 pixels.
				final int max = Math.max(icon.getIconHeight(), icon.getIconWidth());
				if (max > maxSize) {
					((JButton) popup.iconButtons.get(e.getID()))
						.setIcon(new ImageIcon(popup.application.scaleImage(icon.getImage(),
							maxSize, maxSize)));
				} else {
					((JButton) popup.iconButtons.get(e.getID()))
						.setIcon(new ImageIcon(popup.application.scaleImage(icon.getImage(), max, max)));
				}
				popup.validate();
				dialog.pack();
			} else {
				// loading finished, draw buttons
				panel.remove(popup.loadingLabel);
				// With zero results, only the label is removed and the popup is repacked.
				if (e.getID() != 0) {
					for (int i = 0; i < e.getID(); i++) {
						final JButton b = popup.createIconButton(i);
						b.setBackground(Color.DARK_GRAY);
						b.setPreferredSize(new Dimension(40, 40));
						popup.iconButtons.add(b);
						// With a maximum of 10 icons, round(10 / 2.0) = 5, so indexes 0 to 3 go in
						// the first row and index 4 onwards go in the second row.
						if (i + 1 < Math.round(Properties.getInstance()
							.getMaxIconFinderIcons().intValue() / 2.0F)) {
							panel.add(b);
						} else {
							final GridBagConstraints gbc = new GridBagConstraints();
							gbc.gridy = 1;
							panel.add(b, gbc);
						}
					}
				}
				popup.validate();
				dialog.pack();
			}
		}
	}
}
