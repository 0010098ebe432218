/*
 * Tray icon that shows a Swing popup menu. On a popup-trigger mouse event, it places one
 * undecorated, always-on-top dialog just above the cursor and opens the menu inside it. All
 * instances share that dialog and a single TrayPopupMenuListener, which is attached to whichever
 * menu is currently set.
 */
package de.sellatro.cry;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuListener;

public class TrayMenuIcon extends TrayIcon
{

    private JPopupMenu trayMenu;
    static JDialog trayDialog = new JDialog((Frame)null, "TrayDialog");
    private static PopupMenuListener popupListener;

    static {
        trayDialog.setUndecorated(true);
        trayDialog.setAlwaysOnTop(true);
        popupListener = new TrayPopupMenuListener();
    }

    public TrayMenuIcon(Image image) {
        super(image);
        super.addMouseListener(new TrayMouseAdapter(this));
    }

    void showPopupIfTriggered(MouseEvent e) {
        if(e.isPopupTrigger() && trayMenu != null) {
            Dimension size = trayMenu.getPreferredSize();
            // The dialog is raised by the menu's preferred height so the menu opens above the
            // click point. It is made visible first because the menu is anchored to its content
            // pane.
            trayDialog.setLocation(e.getX(), e.getY() - size.height);
            trayDialog.setVisible(true);

            trayMenu.show(trayDialog.getContentPane(), 0, 0);

            trayDialog.toFront();
        }
    }

    public JPopupMenu getTrayMenu() {
        return trayMenu;
    }

    /**
     * The shared listener is moved from the old menu to the new one; popupMenu must not be null.
     */
    public void setTrayMenu(JPopupMenu popupMenu) {
        if(trayMenu != null)
            trayMenu.removePopupMenuListener(popupListener);
        trayMenu = popupMenu;
        popupMenu.addPopupMenuListener(popupListener);
    }

}
