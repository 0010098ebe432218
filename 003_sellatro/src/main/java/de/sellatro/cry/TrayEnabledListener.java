/*
 * Shows or hides the tray panel's nested-section container to match its checkbox. It then forwards
 * the same event to the owner's listener field, so that field must be non-null.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrayEnabledListener implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.subPanelContainer.setVisible(this.owner.enableCheckBox.isSelected());

        // Pass the event on to the panel's listener
        owner.listener.actionPerformed(e);
    }

    final TraySettingsPanel owner;

    TrayEnabledListener(TraySettingsPanel traySettingsPanel) {
        this.owner = traySettingsPanel;
    }
}
