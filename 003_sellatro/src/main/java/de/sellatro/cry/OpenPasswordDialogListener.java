/*
 * When its context-menu item fires, opens a password zoom dialog over the entry panel's frame and
 * passes it the password field's current characters.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenPasswordDialogListener implements ActionListener
{
    final PasswordFieldContextMenu menu;

    OpenPasswordDialogListener ( PasswordFieldContextMenu contextMenu )
    {
        menu = contextMenu;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        new PasswordZoomDialog ( menu.window.frame,
                                 menu.window.app,
                                 menu.window.passwordField.getPassword ( ) );
    }
}
