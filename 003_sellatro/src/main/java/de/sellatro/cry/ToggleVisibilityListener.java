/*
 * Ties the plugin options panel's visibility to the active checkbox: each checkbox action shows
 * the panel when the box is ticked and hides it otherwise.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleVisibilityListener implements ActionListener {
     final PluginSettingsPanel owner;

    ToggleVisibilityListener(PluginSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.pluginsAnimatedPanel.setVisible(owner.activeCheckBox.isSelected());
    }
};
