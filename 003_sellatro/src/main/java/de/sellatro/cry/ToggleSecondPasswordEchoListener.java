/*
 * Switches the confirm password field between masked and readable text for its context-menu
 * toggle, using the same state rule as the main field.
 */
package de.sellatro.cry;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleSecondPasswordEchoListener implements ActionListener
{
    final SecondPasswordContextMenu menu;

    ToggleSecondPasswordEchoListener ( SecondPasswordContextMenu contextMenu )
    {
        menu = contextMenu;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        // The field counts as masked when its echo char equals the panel's echoChar, and this
        // decides which way to switch.
        if ( menu.window.confirmField.getEchoChar ( ) == menu.window.echoChar ) {
            // Char 0 turns masking off. The font becomes the one FileUtils names, in the same
            // style and one point larger.
            menu.window.confirmField.setEchoChar ( (char) 0 );
            menu.window.confirmField.setFont ( new Font ( FileUtils.findFontName ( ),
                                                          menu.window.confirmField.getFont ( ).getStyle ( ),
                                                          menu.window.confirmField.getFont ( ).getSize ( ) + 1 ) );
        }
        else {
            menu.window.confirmField.setEchoChar ( menu.window.echoChar );
            // Masking again also brings back the shared passwordFont.
            menu.window.confirmField.setFont ( menu.window.passwordFont );
        }
    }
}
