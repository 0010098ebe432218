/*
 * Forwards each click of its help button to the context's showHelp, passing the button's topic as
 * it is at click time and the window given at construction.
 */
package de.sellatro.pwm.form.helper;

import de.sellatro.pwm.PasswordManager;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for the button.
 */
class HelpButtonListener implements ActionListener {

	final PasswordManager context;
	final Window masterWindow;
	final HelpButton helpButton;

	HelpButtonListener(HelpButton helpButton, PasswordManager context, Window masterWindow) {
		this.helpButton = helpButton;
		this.context = context;
		this.masterWindow = masterWindow;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		context.showHelp(helpButton.topic, masterWindow);
	}

}
