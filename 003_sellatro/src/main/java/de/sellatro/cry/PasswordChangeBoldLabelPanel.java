/*
 * Panel that makes bold each JLabel added through add(Component), after it has been placed; other
 * components keep their font.
 */
package de.sellatro.cry;

import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Helper-class to render any label in {@link PasswordChangeDialog} bold
 */
class PasswordChangeBoldLabelPanel extends JPanel {
	final PasswordChangeDialog dialog;

	PasswordChangeBoldLabelPanel(PasswordChangeDialog owner, LayoutManager layout) {
		super(layout);
		this.dialog = owner;
	}

	/**
	 * Only this one-argument add is overridden, so a label added through another add overload
	 * keeps its normal font.
	 */
	@Override
	public Component add(Component comp) {
		Component component = super.add(comp);
		if (comp instanceof JLabel) {
			comp.setFont(comp.getFont().deriveFont(Font.BOLD));
		}
		return component;
	}
}
