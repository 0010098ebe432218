/*
 * Text field that draws the dialog's current icon, scaled to 16×16, over its right end after the
 * normal painting.
 */
package de.sellatro.cry;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTextField;

class IconTextField extends JTextField {
	final CategoryDialog dialog;

	IconTextField(CategoryDialog categoryDialog, int columns) {
		super(columns);
		this.dialog = categoryDialog;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (dialog.icon != null) {
			// For a field 200 wide and 20 high, x = 200 - 10 - 7 = 183 and y = 10 - 7 = 3; the
			// icon is rescaled on every paint.
			int xPosition = (this.getWidth() - this.getHeight() / 2) - 7;
			int yPosition = this.getHeight() / 2 - 7;
			g.drawImage(
				new ImageIcon(dialog.application.scaleImageWithHint(dialog.icon.getImage(), 16, 16, Image.SCALE_AREA_AVERAGING))
					.getImage(), xPosition, yPosition, null);
		}
	}
}
