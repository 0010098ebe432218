/*
 * On each typed key, enables or disables the panel's favicon button and sets the matching
 * localized tooltip, depending on whether internet options are active in the shared properties.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Properties;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FaviconButtonKeyListener extends KeyAdapter
{
    final EntryPanel window;

    FaviconButtonKeyListener ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void keyTyped ( KeyEvent keyEvent )
    {
        super.keyTyped ( keyEvent );
        // The properties are read again on every keystroke, so a change to them takes effect on
        // the next typed key.
        if ( Properties.getInstance ( ).getInternetOptionsActive ( ) ) {
            window.favIconButton.setEnabled ( true );
            window.favIconButton.setToolTipText ( window.app.getLocalizedString ( "Button_Run_Favicon_ToolTip" ) );
        }
        else {
            window.favIconButton.setEnabled ( false );
            window.favIconButton.setToolTipText ( window.app.getLocalizedString ( "Button_Run_Favicon_ToolTip_Disabled" ) );
        }
    }
}
