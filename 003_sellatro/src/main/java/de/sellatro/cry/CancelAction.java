/*
 * Escape-key listener that asks the settings dialog to close; only the dialog is called, not the
 * owning panel.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Registered by KeyActionPanel for the Escape stroke.
 */
class CancelAction implements ActionListener {
	final SettingsDialog handler;
	final KeyActionPanel owner;
    CancelAction(KeyActionPanel owner, SettingsDialog handler) {
    	this.owner = owner;
        this.handler = handler;
    }

    public final void actionPerformed(ActionEvent e) {
        handler.requestClose();
    }
}
