/*
 * Switches the clipboard-time spinner's text between a bare integer while it has focus and the
 * integer plus a localized seconds unit after focus leaves, reading the integer from the owner
 * panel's bounded model.
 */
package de.sellatro.cry;

import de.sellatro.pwm.form.helper.BoundedSpinnerModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ClipboardTimeFocusListener extends FocusAdapter {

    ClipboardTimeFocusListener(ClipboardTimeSettingsPanel settingsPanel) {
        super();
        this.owner = settingsPanel;
    }

    /**
     * Commits the typed text as the field's value, then rebuilds the label from the model's
     * integer, so 15 becomes "15 " followed by the unit.
     */
    @Override
    public void focusLost(FocusEvent focusevent) {
        ((javax.swing.JSpinner.DefaultEditor) owner.timeSpinner.getEditor()).getTextField().setValue(((javax.swing.JSpinner.DefaultEditor) owner.timeSpinner.getEditor()).getTextField().getText());
        ((javax.swing.JSpinner.DefaultEditor) owner.timeSpinner.getEditor()).getTextField().setText((new StringBuilder()).append(((BoundedSpinnerModel) owner.timeSpinner.getModel()).getIntValue()).append(" ").append(owner.app.getLocalizedString("Property_Seconds")).toString());
    }

    /**
     * Shows only the number while the user edits.
     */
    @Override
    public void focusGained(FocusEvent focusevent) {
        ((javax.swing.JSpinner.DefaultEditor) owner.timeSpinner.getEditor()).getTextField().setText((new StringBuilder()).append(((BoundedSpinnerModel) owner.timeSpinner.getModel()).getIntValue()).append("").toString());
    }

    final ClipboardTimeSettingsPanel owner;

}
