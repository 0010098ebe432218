/*
 * Cancel button of the configuration wizard: ends the whole program with exit status 0 rather than
 * closing only the dialog.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WizardCancelAction
implements ActionListener {
    final WizardDialog dialog;

    WizardCancelAction(WizardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
}
