/*
 * Lets Enter in the master password dialog act like its OK button by clicking it, so both paths
 * run one handler.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MasterPasswordEnterKeyListener
implements ActionListener {
    final MasterPasswordDialog dialog;

    MasterPasswordEnterKeyListener(MasterPasswordDialog s) {
        this.dialog = s;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.dialog.okButton.doClick();
    }
}
