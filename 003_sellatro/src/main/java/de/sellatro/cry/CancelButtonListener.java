/*
 * Closes the entry dialog from its Cancel button by sending it a window-closing event, which takes
 * the same path as closing the window, so the dialog's dispose runs.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class CancelButtonListener implements ActionListener
{
    final EntryDialog eventSource;
    final EntryDialog dialog;

    CancelButtonListener(EntryDialog dialog, EntryDialog eventSource)
    {
        this.dialog = dialog;
        this.eventSource = eventSource;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        this.dialog.processWindowEvent(new WindowEvent(eventSource, WindowEvent.WINDOW_CLOSING));
    }
}
