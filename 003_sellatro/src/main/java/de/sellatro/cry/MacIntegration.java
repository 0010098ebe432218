package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;

import java.lang.reflect.Proxy;

/**
 * macOS integration: the application menu's About, Preferences and Quit reach the program; nothing
 * happens on other systems.
 */
public class MacIntegration {

	/** The menu handler is registered once per run. */
	private static boolean registered = false;

	/**
	 * Called while the program starts, before any window exists.
	 */
	public static void init(final PasswordManager app) {
		if (FileUtils.isMac()) {
			// Name shown in the application menu.
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Cryptonify");
		}
	}

	/**
	 * Called by the main window before it builds its menu bar.
	 */
	public static void attachFrame(final MainFrame frame) {
		if (FileUtils.isMac()) {
			// The main window's menu bar goes to the top of the screen, as usual on macOS.
			System.setProperty("apple.laf.useScreenMenuBar", "true");
		}
	}

	/**
	 * Called once the database is open: About, Preferences and Quit of the application menu call
	 * the program through MacAppleEventHandler.
	 */
	public static synchronized void attachContext(final PasswordManager app, final MainFrame frame) {
		if (!FileUtils.isMac() || registered) {
			return;
		}
		try {
			Class<?> applicationClass = Class.forName("com.apple.eawt.Application");
			Class<?> listenerClass = Class.forName("com.apple.eawt.ApplicationListener");
			Object application = applicationClass.getMethod("getApplication").invoke(null);
			Object listener = Proxy.newProxyInstance(MacIntegration.class.getClassLoader(),
					new Class<?>[] {listenerClass}, new MacAppleEventHandler(app));
			applicationClass.getMethod("addApplicationListener", listenerClass).invoke(application, listener);
			applicationClass.getMethod("setEnabledPreferencesMenu", boolean.class).invoke(application, Boolean.TRUE);
			registered = true;
		} catch (Throwable e) {
			// Java runtimes without these classes keep the default application menu.
			AppLogger.error(e);
		}
	}
}
