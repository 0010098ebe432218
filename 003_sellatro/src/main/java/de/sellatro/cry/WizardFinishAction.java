/*
 * Finish button handler: hands control to WizardDialog.applySettings, which saves the wizard's
 * values and disposes the dialog.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WizardFinishAction
implements ActionListener {
    final WizardDialog dialog;

    WizardFinishAction(WizardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dialog.applySettings();
    }
}
