/*
 * Ends the program when the question dialog is closed and confirmClose agrees; otherwise the
 * dialog, which ignores close requests itself, stays open.
 */
package de.sellatro.cry;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class QuestionDialogWindowListener extends WindowAdapter {
    final PasswordQuestionDialog dialog;

    QuestionDialogWindowListener(PasswordQuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (dialog.confirmClose()) {
            System.exit(0);
        }
    }
}
