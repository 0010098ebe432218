/*
 * Action listener that closes a PassGenDialog by passing the owner a WINDOW_CLOSING event with
 * source as its origin, handled at once by processWindowEvent instead of through the event queue.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class WindowCloseListener implements ActionListener
{

    final PassGenDialog source;
    final PassGenDialog owner;

    WindowCloseListener(PassGenDialog owner, PassGenDialog source)
    {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // The owner closes as if the window's close control were used.
        owner.processWindowEvent(new WindowEvent(source, WindowEvent.WINDOW_CLOSING));
    }
}
