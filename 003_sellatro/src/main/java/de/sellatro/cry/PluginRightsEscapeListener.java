/*
 * Handles Escape in the plugin rights dialog by delivering a WINDOW_CLOSING event, whose source is
 * owner, to dialog's processWindowEvent, the same close path the close button listener uses.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class PluginRightsEscapeListener implements ActionListener {
     final PluginRightsDialog owner;
     final PluginRightsDialog dialog;

    PluginRightsEscapeListener(PluginRightsDialog dialog, PluginRightsDialog owner) {
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        // Sent as WINDOW_CLOSING, so the DISPOSE_ON_CLOSE setting disposes the dialog.
        dialog.processWindowEvent(new WindowEvent(owner, WindowEvent.WINDOW_CLOSING));
    }
};
