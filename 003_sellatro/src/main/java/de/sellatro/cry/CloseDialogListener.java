/*
 * Disposes the stored master password dialog when the action it is registered on fires; the owner
 * reference is kept alongside it.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
    final MasterPasswordDialog dialog;
    final MasterPasswordDialog owner;

    CloseDialogListener(MasterPasswordDialog owner, MasterPasswordDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
