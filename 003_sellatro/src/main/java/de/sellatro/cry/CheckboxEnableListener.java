/*
 * Keeps the entry panel's expiry chooser enabled exactly while the expiry checkbox is selected,
 * checking the box's state again on every action event.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxEnableListener implements ActionListener
{
    final EntryPanel window;

    CheckboxEnableListener ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void actionPerformed ( ActionEvent e )
    {
        if ( window.expiryCheck.isSelected ( ) ) {
            window.expiryChooser.setEnabled ( true );
        }
        else {
            window.expiryChooser.setEnabled ( false );
        }
    }
}
