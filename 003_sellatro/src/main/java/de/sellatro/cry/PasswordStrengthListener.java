/*
 * Key listener on the new-password field that re-estimates the whole text after each key release
 * and updates the dialog's strength, bar label, colour and fill.
 */
package de.sellatro.cry;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordStrengthListener extends KeyAdapter
{

    final MasterPasswordDialog dialog;

    PasswordStrengthListener(MasterPasswordDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent keyevent)
    {
        super.keyReleased(keyevent);
        dialog.strength = PasswordGenerator.estimateStrength(String.valueOf(dialog.newPasswordField.getPassword()));
        dialog.strengthBar.setString(dialog.app.getLocalizedString(dialog.strength.toString()));
        // Fill is 20 per level counted from one, so ordinal 2 gives 60. An empty field keeps a
        // fill of 1.
        if (dialog.newPasswordField.getPassword().length > 0)
        {
            dialog.strengthBar.setForeground(dialog.strength.getColor());
            dialog.strengthBar.setValue(20 * (dialog.strength.ordinal() + 1));
        } else
        {
            dialog.strengthBar.setForeground(dialog.strength.getColor());
            dialog.strengthBar.setValue(1);
        }
    }
}
