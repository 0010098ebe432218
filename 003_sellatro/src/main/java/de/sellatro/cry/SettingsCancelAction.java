package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class SettingsCancelAction
implements ActionListener {
    final SettingsDialog dialog;
    final SettingsDialog source;

    SettingsCancelAction(SettingsDialog src, SettingsDialog dialog) {
        this.source = src;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cancel closes via WINDOW_CLOSING, so the dialog is disposed and no option is
        // applied.
        this.source.dispatchEvent(new WindowEvent(this.dialog, WindowEvent.WINDOW_CLOSING));
    }
}
