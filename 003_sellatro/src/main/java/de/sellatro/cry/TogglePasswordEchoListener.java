/*
 * Switches the main password field between masked and readable text when the context-menu toggle
 * is chosen.
 */
package de.sellatro.cry;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TogglePasswordEchoListener implements ActionListener
{
    final PasswordFieldContextMenu menu;

    TogglePasswordEchoListener ( PasswordFieldContextMenu contextMenu )
    {
        menu = contextMenu;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        // The current echo char gives the state. If it equals the panel's echoChar, the field is
        // masked and gets unmasked; any other value brings the masking back.
        if ( menu.window.passwordField.getEchoChar ( ) == menu.window.echoChar ) {
            // Echo char 0 shows the characters as typed. The font changes to the one FileUtils
            // names, one point larger and in the same style.
            menu.window.passwordField.setEchoChar ( (char) 0 );
            menu.window.passwordField.setFont ( new Font ( FileUtils.findFontName ( ),
                                                           menu.window.passwordField.getFont ( ).getStyle ( ),
                                                           menu.window.passwordField.getFont ( ).getSize ( ) + 1 ) );
        }
        else {
            menu.window.passwordField.setEchoChar ( menu.window.echoChar );
            // Puts back the panel's saved passwordFont along with the mask.
            menu.window.passwordField.setFont ( menu.window.passwordFont );
        }
    }
}
