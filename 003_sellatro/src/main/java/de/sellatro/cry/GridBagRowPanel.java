/*
 * Panel whose one-argument add stacks components in column zero, stretched to full width, anchored
 * to the top and sharing extra space.
 */
package de.sellatro.cry;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class GridBagRowPanel extends JPanel {
	final DropboxPanel owner;

	GridBagRowPanel(DropboxPanel owner, LayoutManager layout) {
		super(layout);
		this.owner = owner;
	}

	@Override
	public Component add(Component comp) {
		// Since gridy stays RELATIVE, each added component goes on the row below the previous one.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		gbc.insets = new Insets(0, 0, 0, 15);
		super.add(comp, gbc);
		return comp;
	}
}
