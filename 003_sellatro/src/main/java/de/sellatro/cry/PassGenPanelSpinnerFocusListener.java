package de.sellatro.cry;

import de.sellatro.pwm.form.helper.BoundedSpinnerModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JSpinner;

/**
 * Keeps the length spinner's editor text and its model value in step as focus moves.
 */
class PassGenPanelSpinnerFocusListener extends FocusAdapter {
	final PassGenPanel panel;

	PassGenPanelSpinnerFocusListener(PassGenPanel panel) {
		this.panel = panel;
	}

	/**
	 * When the spinner's editor text field loses focus, apply the typed text
	 * as the field's value
	 */
	@Override
	public void focusLost(FocusEvent e) {
		// The typed text is handed over as an unparsed String.
		JSpinner s = panel.lengthSpinner;
		((JSpinner.DefaultEditor) s.getEditor()).getTextField().setValue(((JSpinner.DefaultEditor) s.getEditor()).getTextField().getText());
	}

	/**
	 * When the spinner's editor text field gains focus, show the current
	 * length of the spinner model
	 */
	@Override
	public void focusGained(FocusEvent e) {
		// Concatenating with an empty string shows the bare decimal digits, for example 16 becomes
		// "16".
		JSpinner s = panel.lengthSpinner;
		((JSpinner.DefaultEditor) s.getEditor()).getTextField().setText(((BoundedSpinnerModel) s.getModel()).getIntValue() + "");
	}
}
