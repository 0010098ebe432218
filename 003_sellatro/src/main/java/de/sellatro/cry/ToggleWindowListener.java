package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleWindowListener implements ActionListener
{
    final EntryPanel window;

    ToggleWindowListener ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        // A visible dialog is closed; a missing or already closed one is replaced by a new dialog.
        if ( ( window.viewState != null ) && window.viewState.isVisible ( ) ) {
            window.viewState.dispose ( );
        }
        else {
            window.viewState = new PassGenDialog ( window.app, window.frame );
        }
    }
}
