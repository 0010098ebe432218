package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class SettingsCloseAction
implements ActionListener {
    final SettingsDialog dialog;
    final SettingsDialog source;

    SettingsCloseAction(SettingsDialog src, SettingsDialog dialog) {
        this.source = src;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Sends WINDOW_CLOSING, so Escape closes through the same path as the title bar and
        // nothing is applied.
        this.source.dispatchEvent(new WindowEvent(this.dialog, WindowEvent.WINDOW_CLOSING));
    }
}
