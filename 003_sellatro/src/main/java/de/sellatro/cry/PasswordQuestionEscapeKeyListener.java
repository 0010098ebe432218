/*
 * Closes the password question dialog on Escape by dispatching a WINDOW_CLOSING event whose source
 * is dialog.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class PasswordQuestionEscapeKeyListener implements ActionListener {
    final PasswordQuestionDialog dialog;
    final PasswordQuestionDialog passwordDialog;

    PasswordQuestionEscapeKeyListener(PasswordQuestionDialog passwordDialog, PasswordQuestionDialog dialog) {
        this.passwordDialog = passwordDialog;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        // While unlockMode is set, Escape does nothing and the dialog stays open.
        if (!passwordDialog.unlockMode) {
            passwordDialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        }
    }
}
