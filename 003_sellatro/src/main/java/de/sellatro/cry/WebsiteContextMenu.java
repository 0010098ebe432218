/*
 * Builds the right-click menu for the website field. It takes the field's standard menu from
 * ContextMenuEventQueue and puts an open-website item and a separator above it. The item's
 * listener receives this object to reach the panel.
 */
package de.sellatro.cry;

import java.awt.IllegalComponentStateException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

class WebsiteContextMenu extends MouseAdapter
{
    final EntryPanel window;

    WebsiteContextMenu ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void mouseClicked ( MouseEvent mouseEvent )
    {
        // Other buttons are ignored. The item is created again on each right click, with its icon
        // scaled to 16 by 16.
        if ( mouseEvent.getButton ( ) == MouseEvent.BUTTON3 ) {
            JMenuItem open = new JMenuItem ( window.app.getLocalizedString ( "Context_Open_Website" ) );
            open.setIcon ( new ImageIcon ( window.app.loadScaledImage ( "/de/sellatro/pwm/resources/url.png", 16, 16 ) ) );
            open.setMnemonic ( window.app.getMnemonic ( "Context_Open_Website" ) );
            open.addActionListener ( new OpenEntryWebsiteListener ( this ) );

            ContextMenuEventQueue context = new ContextMenuEventQueue ( window.app );
            context.buildMenu ( window.websiteField );
            context.insertItem ( 0, open );
            context.insertSeparator ( 1 );
            // If showPopup throws IllegalComponentStateException, the click simply shows no menu.
            try {
                context.showPopup ( window.websiteField, mouseEvent );
            }
            catch ( IllegalComponentStateException swallowed ) {
                // we cannot do anything anyway, just swallow and continue
            }
        }
    }
}
