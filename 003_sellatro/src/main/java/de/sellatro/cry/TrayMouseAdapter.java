/*
 * Forwards both press and release events to the tray icon, because platforms differ on which of
 * the two reports isPopupTrigger.
 */
package de.sellatro.cry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TrayMouseAdapter extends MouseAdapter {
    final TrayMenuIcon trayIcon;

    TrayMouseAdapter(TrayMenuIcon tmi) {
        super();
        trayIcon = tmi;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        trayIcon.showPopupIfTriggered(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        trayIcon.showPopupIfTriggered(e);
    }
}
