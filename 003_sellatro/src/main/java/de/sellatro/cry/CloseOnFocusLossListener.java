/*
 * Disposes the icon chooser popup as soon as it loses focus, for example on a click elsewhere;
 * gaining focus does nothing.
 */
package de.sellatro.cry;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class CloseOnFocusLossListener implements WindowFocusListener
{
    final IconChooserDialog dialog;

    CloseOnFocusLossListener(IconChooserDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void windowGainedFocus(WindowEvent e)
    {

    }

    @Override
    public void windowLostFocus(WindowEvent e)
    {
        this.dialog.dispose();
    }
}
