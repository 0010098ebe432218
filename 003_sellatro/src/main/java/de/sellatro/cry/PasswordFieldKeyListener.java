/*
 * Handles key events on the password field. After each key release it estimates the strength again
 * and updates the panel's indicator. It also turns the menu shortcut plus C into a copy of the
 * password to the clipboard.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.PwdStrength;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordFieldKeyListener extends KeyAdapter
{
    final EntryPanel window;

    PasswordFieldKeyListener ( EntryPanel entryPanel )
    {
        window = entryPanel;
    }

    @Override
    public void keyReleased ( KeyEvent e )
    {
        PwdStrength strength = PasswordGenerator.estimateStrength ( new String ( window.passwordField.getPassword ( ) ) );
        // The second argument tells updateStrength whether the field is empty.
        window.updateStrength ( strength, window.passwordField.getPassword ( ).length == 0 );
    }

    @Override
    public void keyPressed ( KeyEvent e )
    {
        // The modifiers must equal the shortcut mask exactly, so adding Shift does not match.
        // Consuming the event keeps it from reaching further key handling.
        if ( e.getKeyCode ( ) == KeyEvent.VK_C
                && e.getModifiers ( ) == Toolkit.getDefaultToolkit ( ).getMenuShortcutKeyMask ( ) ) {
            window.app.copyToClipboard ( new String ( window.passwordField.getPassword ( ) ) );
            e.consume ( );
        }
    }
}
