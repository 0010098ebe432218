/*
 * Opens the text now in the window's website field through the application's openUrl; the field is
 * read at click time, not when the menu is built.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenEntryWebsiteListener implements ActionListener
{
    final WebsiteContextMenu menu;

    OpenEntryWebsiteListener ( WebsiteContextMenu contextMenu )
    {
        menu = contextMenu;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        menu.window.app.openUrl ( menu.window.websiteField.getText ( ) );
    }
}
