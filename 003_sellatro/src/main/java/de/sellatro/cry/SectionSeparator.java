package de.sellatro.cry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Horizontal separator line across a row of a grid layout.
 */
class SectionSeparator extends JPanel {

    SectionSeparator() {
        super(new GridBagLayout());
        // Centred vertically in the row, stretched over its width.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        add(new JSeparator(), constraints);
    }
}
