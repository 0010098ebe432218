/*
 * Key listener that resets the idle timer and clicks the given button when Enter is pressed; other
 * keys pass on unhandled.
 */
package de.sellatro.pwm;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Enter in the search field presses the search button.
 */
class EnterKeyListener extends KeyAdapter {

	final MainFrame owner;
	final JButton button;

	EnterKeyListener(final MainFrame owner, final JButton button) {
		super();
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.context.resetIdleTimer();
			button.doClick();
			// Consumed so that no other handler also acts on this Enter press.
			e.consume();
		}
	}
}
