/*
 * Lays out every child added through add(Component) in column 0 of a GridBagLayout, stretched
 * across the width and anchored to the top, so the children form one full-width column.
 */
package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;

class AnimatedListPanel extends AnimatedPanel {
     final PluginSettingsPanel owner;

    AnimatedListPanel(PluginSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component add(Component aComponent) {
        // gridy stays at its RELATIVE default, so with gridx fixed at 0 each new child goes
        // directly below the previous one.
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.NORTH;
        g.weightx = 1d;
        g.weighty = 1d;
        super.add(aComponent, g);
        return aComponent;
    }
};
