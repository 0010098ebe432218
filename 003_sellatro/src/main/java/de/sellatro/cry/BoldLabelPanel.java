/*
 * Panel for the dialog's label column that bolds any JLabel added through add(Component), keeping
 * the label's current font family and size.
 */
package de.sellatro.cry;

import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

class BoldLabelPanel extends JPanel {
	final CategoryDialog dialog;

	BoldLabelPanel(CategoryDialog categoryDialog, LayoutManager gridLayout) {
		super(gridLayout);
		this.dialog = categoryDialog;
	}

	public Component add(Component c) {
		final Component component = super.add(c);
		if (c instanceof JLabel) {
			c.setFont(c.getFont().deriveFont(Font.BOLD));
		}
		return component;
	}
}
