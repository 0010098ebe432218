/*
 * Switches the question dialog from lock PIN entry to master password entry; switchToPasswordMode
 * does nothing if the dialog is already in password mode.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MasterPasswordUnlockListener implements ActionListener {
    final PasswordQuestionDialog dialog;

    MasterPasswordUnlockListener(PasswordQuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.switchToPasswordMode();
    }
}
