/*
 * Closes the password zoom dialog on Escape by sending it a WINDOW_CLOSING event, so it disposes
 * itself and its dispose removes it from the event bus.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class ZoomEscapeKeyListener implements ActionListener {
    final PasswordZoomDialog dialog;

    ZoomEscapeKeyListener(PasswordZoomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent arg0) {
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    }
}
