/*
 * Builds the right-click menu for the confirm password field. It takes the field's standard menu
 * from ContextMenuEventQueue and puts a show/hide toggle and a separator above it. Unlike the main
 * password field's menu, it has no zoom item.
 */
package de.sellatro.cry;

import java.awt.IllegalComponentStateException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

class SecondPasswordContextMenu extends MouseAdapter
{
    final EntryPanel window;

    SecondPasswordContextMenu ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void mouseClicked ( MouseEvent mouseEvent )
    {
        // Only the right button opens the menu. The toggle item and the menu are built again on
        // each click.
        if ( mouseEvent.getButton ( ) == MouseEvent.BUTTON3 ) {
            JMenuItem toggle = new JMenuItem ( window.app.getLocalizedString ( "Context_Show_Password" ) );
            toggle.setIcon ( new ImageIcon ( window.app.loadScaledImage ( "/de/sellatro/pwm/resources/showhide.png", 16, 16 ) ) );
            toggle.setMnemonic ( window.app.getMnemonic ( "Context_Show_Password" ) );
            toggle.addActionListener ( new ToggleSecondPasswordEchoListener ( this ) );

            ContextMenuEventQueue context = new ContextMenuEventQueue ( window.app );
            context.buildMenu ( window.confirmField );
            context.insertItem ( 0, toggle );
            context.insertSeparator ( 1 );
            // If showPopup throws IllegalComponentStateException, the exception is ignored and no
            // menu appears for that click.
            try {
                context.showPopup ( window.confirmField, mouseEvent );
            }
            catch ( IllegalComponentStateException e ) {
                // swallowed: we cannot do anything anyway...
            }
        }
    }
}
