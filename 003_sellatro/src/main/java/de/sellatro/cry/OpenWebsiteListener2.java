package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenWebsiteListener2 implements ActionListener
{
    final WebsiteContextMenu menu;

    OpenWebsiteListener2 ( WebsiteContextMenu contextMenu )
    {
        menu = contextMenu;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        // Opens the text the field holds at click time, whatever was typed.
        menu.window.app.openUrl ( menu.window.websiteField.getText ( ) );
    }
}
