package de.sellatro.cry;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Hides the tray icon's host dialog once its popup menu closes.
 */
class TrayPopupMenuListener implements PopupMenuListener {

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        TrayMenuIcon.trayDialog.setVisible(false);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        TrayMenuIcon.trayDialog.setVisible(false);
    }
}
