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
        // 201 is WINDOW_CLOSING, which DisposeOnCloseListener turns into dispose().
        owner.dispatchEvent(new WindowEvent(dialog, 201));
    }
}
