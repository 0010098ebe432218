/*
 * Save button handler: calls SettingsDialog.applyChanges, which validates, applies and saves the
 * settings, and closes the dialog on success.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsSaveAction
implements ActionListener {
    final SettingsDialog dialog;

    SettingsSaveAction(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.applyChanges();
    }
}
