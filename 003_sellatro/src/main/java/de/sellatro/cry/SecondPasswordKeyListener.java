/*
 * Copies the confirm field's password to the clipboard when the menu shortcut plus C is pressed
 * with no extra modifiers, then consumes the key event.
 */
package de.sellatro.cry;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SecondPasswordKeyListener extends KeyAdapter
{
    final EntryPanel window;

    SecondPasswordKeyListener ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void keyPressed ( KeyEvent e )
    {
        if ( e.getKeyCode ( ) == KeyEvent.VK_C
                && e.getModifiers ( ) == Toolkit.getDefaultToolkit ( ).getMenuShortcutKeyMask ( ) ) {
            window.app.copyToClipboard ( new String ( window.confirmField.getPassword ( ) ) );
            e.consume ( );
        }
    }
}
