/*
 * Makes Enter in the password question dialog press its OK button through doClick, so it runs the
 * same listeners as a mouse click.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordQuestionEnterKeyListener implements ActionListener {
    final PasswordQuestionDialog dialog;

    PasswordQuestionEnterKeyListener(PasswordQuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        dialog.okButton.doClick();
    }
}
