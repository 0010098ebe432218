/*
 * Keeps the generator's length spinner and its editable text field in step. Losing focus commits
 * the typed text as the field's value, and gaining focus rewrites the text from the model's
 * integer value.
 */
package de.sellatro.cry;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JSpinner.DefaultEditor;

import de.sellatro.pwm.form.helper.BoundedSpinnerModel;

@SuppressWarnings("serial")
class SpinnerFocusListener extends FocusAdapter {
	final PassGenDialog dialog;

	SpinnerFocusListener(PassGenDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void focusLost(FocusEvent e) {
		((DefaultEditor) dialog.lengthSpinner.getEditor()).getTextField().setValue(((DefaultEditor) dialog.lengthSpinner.getEditor()).getTextField().getText());
	}

	@Override
	public void focusGained(FocusEvent e) {
		((DefaultEditor) dialog.lengthSpinner.getEditor()).getTextField().setText(((BoundedSpinnerModel) dialog.lengthSpinner.getModel()).getIntValue() + "");
	}
}
