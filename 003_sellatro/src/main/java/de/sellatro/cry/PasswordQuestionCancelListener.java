/*
 * Handles the cancel button of the password question dialog: when the dialog's confirmation check
 * agrees, the whole program ends.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordQuestionCancelListener implements ActionListener {
    final PasswordQuestionDialog dialog;

    PasswordQuestionCancelListener(PasswordQuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cancel at login exits the program unless confirmClose refuses.
        if (dialog.confirmClose()) {
            // Exit status 0 marks a normal end, so a cancelled login is not reported as a failure.
            System.exit(0);
        }
    }
}
