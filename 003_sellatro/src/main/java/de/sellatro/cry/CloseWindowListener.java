package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class CloseWindowListener implements ActionListener
{

    final PassGenDialog source;
    final PassGenDialog owner;

    CloseWindowListener(PassGenDialog owner, PassGenDialog passgendialog)
    {
        this.owner = owner;
        source = passgendialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        // Sent as WINDOW_CLOSING, so the owner runs its normal close handling for source.
        owner.processWindowEvent(new WindowEvent(source, WindowEvent.WINDOW_CLOSING));
    }
}
