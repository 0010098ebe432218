/*
 * Toggles the entry panel's password generator dialog on each click: a visible dialog is disposed,
 * and otherwise a new one is created.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GeneratePasswordListener implements ActionListener
{
    final EntryPanel window;

    GeneratePasswordListener ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        if ( ( window.generatorDialog != null ) && window.generatorDialog.isVisible ( ) ) {
            window.generatorDialog.dispose ( );
        }
        else {
            // The dialog is stored on the panel so that the next click can find it and close it.
            window.generatorDialog = new PassGenDialog ( window.app, window.frame );
        }
    }
}
