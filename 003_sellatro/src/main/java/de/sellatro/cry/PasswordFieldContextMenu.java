/*
 * Shows a context menu on the password field when the user right-clicks. It starts from the
 * field's standard menu built by ContextMenuEventQueue and puts a show/hide toggle, a zoom item
 * and a separator above it. Both item listeners receive this object and reach the panel through
 * its window field.
 */
package de.sellatro.cry;

import java.awt.IllegalComponentStateException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

class PasswordFieldContextMenu extends MouseAdapter
{
    final EntryPanel window;

    PasswordFieldContextMenu ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void mouseClicked ( MouseEvent mouseEvent )
    {
        // BUTTON3 is the right button, and any other click does nothing. The items and the menu
        // are created anew for each right click, with icons scaled to 16 by 16.
        if ( mouseEvent.getButton ( ) == MouseEvent.BUTTON3 ) {
            JMenuItem toggle = new JMenuItem ( window.app.getLocalizedString ( "Context_Show_Password" ) );
            toggle.setIcon ( new ImageIcon ( window.app.loadScaledImage ( "/de/sellatro/pwm/resources/showhide.png", 16, 16 ) ) );
            toggle.setMnemonic ( window.app.getMnemonic ( "Context_Show_Password" ) );
            toggle.addActionListener ( new TogglePasswordEchoListener ( this ) );

            JMenuItem open = new JMenuItem ( window.app.getLocalizedString ( "Context_Zoom_Password" ) );
            open.setIcon ( new ImageIcon ( window.app.loadScaledImage ( "/de/sellatro/pwm/resources/zoom.png", 16, 16 ) ) );
            open.setMnemonic ( window.app.getMnemonic ( "Context_Zoom_Password" ) );
            open.addActionListener ( new OpenPasswordDialogListener ( this ) );

            ContextMenuEventQueue context = new ContextMenuEventQueue ( window.app );
            context.buildMenu ( window.passwordField );
            // buildMenu runs first, so these inserts at indexes 0, 1 and 2 place the custom items
            // and the separator above the entries it created.
            context.insertItem ( 0, toggle );
            context.insertItem ( 1, open );
            context.insertSeparator ( 2 );
            // If showPopup throws IllegalComponentStateException, the click ends without a menu.
            try {
                context.showPopup ( window.passwordField, mouseEvent );
            }
            catch ( IllegalComponentStateException swallowed ) {
                // we cannot do anything anyway, just swallow and continue
            }
        }
    }
}
