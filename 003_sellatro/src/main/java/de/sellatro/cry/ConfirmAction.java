/*
 * Enter-key listener that presses the settings dialog's save button, as registered by
 * KeyActionPanel for the Enter stroke.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmAction implements ActionListener {
	final SettingsDialog handler;
	final KeyActionPanel owner;
    ConfirmAction(KeyActionPanel owner, SettingsDialog handler) {
    	this.owner = owner;
        this.handler = handler;
    }

    public final void actionPerformed(ActionEvent e) {
        handler.pressSaveButton();
    }
}
