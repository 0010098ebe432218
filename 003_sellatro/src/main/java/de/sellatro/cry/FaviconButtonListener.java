/*
 * When the internet options are on, opens an IconChooserDialog for the website field's text,
 * placed just under the field's left corner on screen; when they are off, nothing happens.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Properties;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FaviconButtonListener implements ActionListener
{
    final EntryPanel window;

    FaviconButtonListener ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        if ( Properties.getInstance ( ).getInternetOptionsActive ( ) ) {
            // getLocationOnScreen throws IllegalComponentStateException unless the field is
            // showing on screen.
            Point p = window.websiteField.getLocationOnScreen ( );
            new IconChooserDialog ( window.app, window.frame, window.websiteField.getText ( ), p.x, p.y + window.websiteField.getHeight ( ) );
        }
    }
}
