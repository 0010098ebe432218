/*
 * Updates the master password panel's strength bar after every key release in the password field.
 */
package de.sellatro.cry;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordKeyListener extends KeyAdapter {

    final MasterPasswordPanel owner;

    /**
     * Constructor.
     */
    PasswordKeyListener(MasterPasswordPanel owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        // The strength is re-estimated from the whole current password each time, not from the
        // single key.
        owner.strength = PasswordGenerator.estimateStrength(String.valueOf(owner.passwordField.getPassword()));
        owner.strengthBar.setString(owner.app.getLocalizedString(owner.strength.toString()));
        if (owner.passwordField.getPassword().length > 0) {
            owner.strengthBar.setForeground(owner.strength.getColor());
            // The bar grows with the strength's position: ordinal 0 gives 20 and ordinal 2 gives
            // 60; an empty field gets value 1 instead.
            owner.strengthBar.setValue((owner.strength.ordinal() + 1) * 20);
        } else {
            owner.strengthBar.setForeground(owner.strength.getColor());
            owner.strengthBar.setValue(1);
        }
    }
}
