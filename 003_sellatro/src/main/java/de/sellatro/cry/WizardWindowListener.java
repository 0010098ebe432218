/*
 * Makes the wizard's window close button end the whole program with exit status 0.
 */
package de.sellatro.cry;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WizardWindowListener
extends WindowAdapter {
    final WizardDialog dialog;

    WizardWindowListener(WizardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        System.exit(0);
    }
}
