/*
 * Each time the action fires, it asks the current KeyboardFocusManager to move focus to the
 * component before the focus owner in traversal order.
 */
package de.sellatro.pwm;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FocusPreviousAction extends AbstractAction {
    final MainFrame frame;

    public FocusPreviousAction(final MainFrame frame) {
	super();
	this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
    }
}
