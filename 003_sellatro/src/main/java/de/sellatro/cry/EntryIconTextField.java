/*
 * Text field that draws the entry panel's icon, scaled to 16×16, near its right edge after its
 * normal painting; with no icon it paints like a plain field.
 */
package de.sellatro.cry;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTextField;

/** 
 * 	A simple text field which includes an icon.
 */
class EntryIconTextField extends JTextField {
	final EntryPanel entryPanel;
	
	EntryIconTextField(final EntryPanel entryPanel, final int columns) {
		super(columns);
		this.entryPanel = entryPanel;
	}

	@Override
	public void paint(final Graphics g) {
		super.paint(g);
		
		if (entryPanel.icon != null) {
			// Example: a field 200 wide and 24 high gives x = 200 − 12 − 7 = 181 and y = 12 − 7 =
			// 5.
			final int x = getWidth() - getHeight() / 2 - 7;
			final int y = getHeight() / 2 - 7;
			
			// The icon is scaled again on every repaint.
			g.drawImage(new ImageIcon(entryPanel.app.scaleImageWithHint(entryPanel.icon, 16, 16, Image.SCALE_AREA_AVERAGING)).getImage(), x, y, null);
		}
	}
}
