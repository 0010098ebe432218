/*
 * Closes the entry dialog when Escape is pressed anywhere in it, by sending a window-closing event
 * that goes through the dialog's default close operation and so disposes it.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class EscapeKeyListener implements ActionListener
{
    final EntryDialog eventSource;
    final EntryDialog dialog;

    EscapeKeyListener(EntryDialog dialog, EntryDialog eventSource)
    {
        this.dialog = dialog;
        this.eventSource = eventSource;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        this.dialog.processWindowEvent(new WindowEvent(eventSource, WindowEvent.WINDOW_CLOSING));
    }
}
