package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;

import javax.swing.JPopupMenu;

/**
 * Puts the program's icon with its menu into the system tray (setting TrayEnabled); run on the
 * event thread.
 */
public class TrayIconTask implements Runnable {

	final PasswordManager app;
	final MainFrame frame;
	private TrayMenuIcon trayIcon;

	public TrayIconTask(final PasswordManager app, final MainFrame frame) {
		this.app = app;
		this.frame = frame;
	}

	@Override
	public void run() {
		if (!SystemTray.isSupported() || !Boolean.TRUE.equals(Properties.getInstance().getTrayEnabled())) {
			return;
		}
		SystemTray tray = SystemTray.getSystemTray();
		// A tray icon left by an earlier task is replaced, so the program shows one icon only.
		for (TrayIcon icon : tray.getTrayIcons()) {
			if (icon instanceof TrayMenuIcon) {
				tray.remove(icon);
			}
		}
		Dimension size = tray.getTrayIconSize();
		TrayMenuIcon icon = new TrayMenuIcon(app.loadScaledImage("/de/sellatro/pwm/resources/Cryptonify.png", size.width, size.height));
		icon.setToolTip("Cryptonify");
		// MenuFactory gives an AWT menu on Linux and macOS and a Swing menu elsewhere.
		Object menu = MenuFactory.createMenu(app, frame);
		if (menu instanceof PopupMenu) {
			icon.setPopupMenu((PopupMenu) menu);
		} else {
			icon.setTrayMenu((JPopupMenu) menu);
		}
		icon.addMouseListener(new TrayRestoreListener(frame));
		try {
			tray.add(icon);
			trayIcon = icon;
		} catch (AWTException e) {
			AppLogger.error(e);
		}
	}

	/**
	 * Takes this task's icon out of the system tray.
	 */
	public void removeTrayIcon() {
		if (trayIcon != null) {
			SystemTray.getSystemTray().remove(trayIcon);
			trayIcon = null;
		}
	}
}
