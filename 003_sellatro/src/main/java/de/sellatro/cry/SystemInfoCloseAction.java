/*
 * Closes the system information dialog on Escape by dispatching WINDOW_CLOSING for the dialog it
 * was built with.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class SystemInfoCloseAction
implements ActionListener {
    /**
     * SystemInfoDialog passes itself for both fields; the event names dialog as its window and is
     * dispatched through source.
     */
    final SystemInfoDialog dialog;
    final SystemInfoDialog source;

    SystemInfoCloseAction(SystemInfoDialog source, SystemInfoDialog dialog) {
        this.source = source;
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Escape sends WINDOW_CLOSING, and with DISPOSE_ON_CLOSE the dialog is disposed.
        this.source.dispatchEvent(new WindowEvent(this.dialog, WindowEvent.WINDOW_CLOSING));
    }
}
