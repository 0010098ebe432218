/*
 * On Escape, sends a WINDOW_CLOSING event to the plugin warning so it closes the same way as with
 * its window close button; confirmed is not touched here.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class PluginWarningEscapeListener implements ActionListener {
    final PluginWarningDialog dialog;
    final PluginWarningDialog ownerDialog;

    PluginWarningEscapeListener(PluginWarningDialog ownerDialog, PluginWarningDialog dialog) {
        this.ownerDialog = ownerDialog;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ownerDialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    }
}
