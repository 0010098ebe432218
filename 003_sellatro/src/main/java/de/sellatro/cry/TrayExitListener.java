/*
 * Exit item of the tray menu: while the program is unlocked, it first restores a minimized main
 * window, then asks the application to exit.
 */
package de.sellatro.cry;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrayExitListener implements ActionListener {

    final PasswordManager app;
    final MainFrame window;

    TrayExitListener(PasswordManager app, MainFrame parent) {
        this.app = app;
        this.window = parent;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Does nothing while the program is locked.
        if(!app.isLocked()) {
            // Only a minimized window is shown and set back to normal; a window in any other state
            // is left as it is.
            if(window.getState() == Frame.ICONIFIED) {
                window.setVisible(true);
                window.setState(Frame.NORMAL);
            }
            
           app.exitApplication();
        }
	}
}
