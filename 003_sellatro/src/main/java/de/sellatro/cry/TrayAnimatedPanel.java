/*
 * Animated container used by TraySettingsPanel for its nested sections.
 */
package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;

/**
 * Puts every added component in column 0 with fill HORIZONTAL and anchor NORTH.
 */
class TrayAnimatedPanel extends AnimatedPanel {

    @Override
    public Component add(Component component)
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        // Weights of 1.0 in both axes let each cell share spare width and height, while the NORTH
        // anchor keeps a child at the top of its cell.
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        super.add(component, constraints);
        return component;
    }

    final TraySettingsPanel owner;

    TrayAnimatedPanel(TraySettingsPanel settingsPanel)
    {
        super();
        this.owner = settingsPanel;
    }
}
