/*
 * Action listener, bound to Escape in MasterPasswordDialog, that dispatches a WINDOW_CLOSING event
 * to the owner with the closed dialog as its source, so the owner's window listeners decide what
 * happens.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class DialogCloseListener implements ActionListener
{

    final MasterPasswordDialog dialog;
    final MasterPasswordDialog owner;

    DialogCloseListener(MasterPasswordDialog ownerDialog, MasterPasswordDialog closedDialog)
    {
        owner = ownerDialog;
        dialog = closedDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        // DisposeOnCloseListener turns WINDOW_CLOSING into dispose().
        owner.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    }
}
