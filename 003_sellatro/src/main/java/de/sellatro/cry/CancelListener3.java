package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener3 implements ActionListener {
    final PasswordQuestionDialog dialog;

    CancelListener3(PasswordQuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cancel at login exits the program unless confirmClose refuses.
        if (dialog.confirmClose()) {
            System.exit(0);
        }
    }
}
