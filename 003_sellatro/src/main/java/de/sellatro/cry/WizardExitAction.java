/*
 * Escape handler of the configuration wizard: ends the whole program with exit status 0.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WizardExitAction
implements ActionListener {
    final WizardDialog dialog;

    WizardExitAction(WizardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        System.exit(0);
    }
}
