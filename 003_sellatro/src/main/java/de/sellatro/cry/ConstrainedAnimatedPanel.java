/*
 * An AnimatedPanel whose single-argument add places each child with the same GridBag constraints;
 * BackupSettingsPanel uses it to stack its sub-panels. Only that add overload is overridden.
 */
package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;

class ConstrainedAnimatedPanel extends AnimatedPanel {

    final BackupSettingsPanel owner;

    ConstrainedAnimatedPanel(BackupSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component add(Component comp) {
        GridBagConstraints constraints = new GridBagConstraints();
        // A fixed column 0, with gridy left at its default of RELATIVE, puts each new child below
        // the previous one; weighty 1 on every child shares any spare height among them.
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        super.add(comp, constraints);
        return comp;
    }
}
