package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Wenn die Checkbox geklickt wurde, wird das Panel ein- oder ausgeblendet
class AutoExpiryToggleListener implements ActionListener {

	final AutoExpiryOptionsPanel owner; // Referenz zum übertragenen Objekt der Klasse AutoExpiryOptionsPanel

	AutoExpiryToggleListener(AutoExpiryOptionsPanel autoexpiryoptionspanel) {
		owner = autoexpiryoptionspanel; // Setze die Referenz
	}
    
    
	/**
	 * Unlike the icon panel, no visibility flag is kept here: setVisible runs on every click with
	 * the checkbox state.
	 */
	public void actionPerformed(ActionEvent actionevent) {
		// Setze das expireyPanel auf Sichtbar, wenn das es gedrückt wurde ansonsten nicht
		owner.expiryPanel.setVisible(owner.expiryCheckBox.isSelected()); // verstecke die Eingabe der Tage,wenn es nicht angeklickt ist
	}
}
