/*
 * Lock item of the tray menu: when neither the application nor the main window is locked, it
 * restores a minimized window and then locks the window.
 */
package de.sellatro.cry;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrayLockListener implements ActionListener {

    final PasswordManager app;
    final MainFrame window;

    TrayLockListener(PasswordManager app, MainFrame parent) {
        this.app = app;
        this.window = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Acts only while the program is not locked; any other click is ignored.
        if(!app.isLocked() && !window.isLocked()) {
            // The window is restored before setLocked, so the lock is applied to a visible window
            // of normal size.
            if(window.getState() == Frame.ICONIFIED) {
                window.setVisible(true);
                window.setState(Frame.NORMAL);
            }
            
            window.setLocked(true);
        }
	}
}
