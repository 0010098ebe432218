/*
 * On a right-button click, resets the idle timer and shows a one-item popup at the pointer. Its
 * new-entry item has a 16 by 16 icon, shows the menu shortcut plus N as its accelerator and calls
 * the window's addEntry when chosen.
 */
package de.sellatro.pwm;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

class NewEntryPopupListener extends MouseAdapter {
	final MainFrame window;
	
	NewEntryPopupListener(MainFrame window) {
		this.window = window;
	}
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			window.context.resetIdleTimer();
			JPopupMenu menu = new JPopupMenu();
			JMenuItem newItem = new JMenuItem(window.context.getLocalizedString("Menu_New_Entry"));
			newItem.setIcon(new ImageIcon(window.context.loadScaledImage("/de/sellatro/pwm/resources/newEntry.png", 16, 16)));
			newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			newItem.addActionListener(new NewEntryActionListener(this));
			menu.add(newItem);
			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
