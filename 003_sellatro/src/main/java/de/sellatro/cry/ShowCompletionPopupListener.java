package de.sellatro.cry;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowCompletionPopupListener implements ActionListener
{
    final EntryPanel window;

    ShowCompletionPopupListener ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        if ( window.app.isCompletionEnabled ( ) ) {
            // Uses screen coordinates so the dialog opens just below the field; the field must be
            // showing on screen.
            Point p = window.websiteField.getLocationOnScreen ( );
            new IconChooserDialog ( window.app, window.frame, window.websiteField.getText ( ), p.x, p.y + window.websiteField.getHeight ( ) );
        }
    }
}
