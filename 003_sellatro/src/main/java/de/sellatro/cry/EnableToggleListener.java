/*
 * On each click of the enable box, shows the animated sub-panel area of BackupSettingsPanel while
 * the box is checked and hides it otherwise.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableToggleListener implements ActionListener {
    final BackupSettingsPanel panel;
    EnableToggleListener(BackupSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        panel.animatedPanel.setVisible(panel.enableCheckBox.isSelected());
    }
}
