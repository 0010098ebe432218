package de.sellatro.cry;

import de.sellatro.pwm.form.helper.BoundedSpinnerModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JSpinner.DefaultEditor;

// Formatiert die Eingabe der Tage beim Fokuswechsel
class ExpiryDaysFocusListener extends FocusAdapter {

	/**
	 * On focus gain the field shows only the number, for editing. On focus loss the typed text is
	 * handed to the field as its value, and the model's integer is then shown with the localized
	 * day unit.
	 */
	final AutoExpiryOptionsPanel owner; // Es wird ermöglicht auf die Klasse AutoExpiryOptionsPanel zuzugriefen

	ExpiryDaysFocusListener(AutoExpiryOptionsPanel autoexpiryoptionspanel) {
		owner = autoexpiryoptionspanel; // Speichere Referenz
        }
    
	// Wenn die eingabe verlassen wird (Tabulator oder Mausklick)
	public void focusLost(FocusEvent focusevent) {
		// Variable mit aktuell eingegebener Information wird erstellt
		String s = ((DefaultEditor)owner.expiryDaysSpinner.getEditor()).getTextField().getText();
		// Übergebe den eingegebenen Text als Wert
		((DefaultEditor)owner.expiryDaysSpinner.getEditor()).getTextField().setValue(s);
		// Zeige den Wert mit Einheit an
		((DefaultEditor)owner.expiryDaysSpinner.getEditor()).getTextField().setText(((BoundedSpinnerModel)owner.expiryDaysSpinner.getModel()).getIntValue()+" "+owner.app.getLocalizedString("Property_Days"));
	}

	// wenn die eingabe aktiviert wurde
	public void focusGained(FocusEvent focusevent) {
		// Zeige nur die Zahl zum Bearbeiten an
		((DefaultEditor)owner.expiryDaysSpinner.getEditor()).getTextField().setText(((BoundedSpinnerModel)owner.expiryDaysSpinner.getModel()).getIntValue()+"");
	}
}
