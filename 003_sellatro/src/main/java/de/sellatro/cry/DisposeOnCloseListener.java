/*
 * Window listener that disposes the given dialog when a WINDOW_CLOSING event arrives, whether from
 * the close control or a dispatched event.
 */
package de.sellatro.cry;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeOnCloseListener extends WindowAdapter
{

    final MasterPasswordDialog dialog;
    final MasterPasswordDialog owner;

    DisposeOnCloseListener(MasterPasswordDialog ownerDialog, MasterPasswordDialog closedDialog)
    {
        super();
        owner = ownerDialog;
        dialog = closedDialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent)
    {
        dialog.dispose();
    }
}
