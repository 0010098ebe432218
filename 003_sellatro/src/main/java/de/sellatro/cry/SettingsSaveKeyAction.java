/*
 * Enter key handler: clicks the Save button in code, so Enter runs through the same
 * SettingsSaveAction as a mouse click.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsSaveKeyAction
implements ActionListener {
    final SettingsDialog dialog;

    SettingsSaveKeyAction(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.dialog.saveButton.doClick();
    }
}
