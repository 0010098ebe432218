package de.sellatro.cry;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;

import java.awt.MenuItem;
import java.awt.PopupMenu;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** 
 * 	This factory creates the tray icon menu with different actions based on the operating system.
 */
public class MenuFactory {
	
	/**
	 * 	Creates a tray icon menu.
	 * 
	 * 	@param app The main {@link PasswordManager} instance.
	 * 	@param frame The main {@link MainFrame} instance.
	 * 
	 * 	@return The tray icon menu appropriate for the given operating system.
	 */
	public static Object createMenu(final PasswordManager app, final MainFrame frame) {
		// Linux and Mac get an AWT PopupMenu without icons, while other systems get a Swing
		// JPopupMenu with icons. Callers must check which type is returned.
		if (FileUtils.isLinux() || FileUtils.isMac()) {
			final PopupMenu menu = new PopupMenu();
			
			// Both branches add the items in the same order: new category, new entry, lock, exit.
			final MenuItem newCategory = new MenuItem(app.getLocalizedString("Menu_New_Category"));
			newCategory.addActionListener(new AwtNewCategoryListener(app, frame));
			menu.add(newCategory);
			
			final MenuItem entry = new MenuItem(app.getLocalizedString("Menu_New_Entry"));
			entry.addActionListener(new AwtNewEntryListener(app, frame));
			menu.add(entry);
			
			final MenuItem menuLock = new MenuItem(app.getLocalizedString("Menu_Lock"));
			menuLock.addActionListener(new AwtLockListener(app, frame));
			menu.add(menuLock);
			
			final MenuItem menuExit = new MenuItem(app.getLocalizedString("Menu_Exit"));
			menuExit.addActionListener(new AwtExitListener(app, frame));
			menu.add(menuExit);
			
			return menu;
			
		} else {
			final JPopupMenu menu = new JPopupMenu();
			
			final JMenuItem newCategory = new JMenuItem(app.getLocalizedString("Menu_New_Category"));
			newCategory.setIcon(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/newCategory.png", 16, 16)));
			newCategory.addActionListener(new NewCategoryListener(app, frame));
			menu.add(newCategory);
			
			final JMenuItem entry = new JMenuItem(app.getLocalizedString("Menu_New_Entry"));
			entry.setIcon(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/newEntry.png", 16, 16)));
			entry.addActionListener(new NewEntryListener(app, frame));
			menu.add(entry);
			
			final JMenuItem menuLock = new JMenuItem(app.getLocalizedString("Menu_Lock"));
			menuLock.setIcon(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/lock.png", 16, 16)));
			// In the Swing menu, Lock and Exit are wired to TrayLockListener and
			// TrayExitListener, not to the lock and exit listeners used in the AWT branch.
			menuLock.addActionListener(new TrayLockListener(app, frame));
			menu.add(menuLock);
			
			final JMenuItem menuExit = new JMenuItem(app.getLocalizedString("Menu_Exit"));
			menuExit.setIcon(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/exit.png", 16, 16)));
			menuExit.addActionListener(new TrayExitListener(app, frame));
			menu.add(menuExit);
			
			return menu;
		}
	}
}
