/*
 * Adds a cut, copy, paste and select-all context menu to text components by intercepting events as
 * they are dispatched. dispatchEvent spots popup-trigger mouse events and finds the deepest
 * component under the pointer. If that component qualifies, buildMenu creates fresh actions aimed
 * at it and showPopup opens the menu. Every event is then passed on to normal dispatch.
 */
package de.sellatro.cry;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.form.helper.FixedColumnTextArea;
import de.sellatro.pwm.form.helper.SizedPasswordField;

public class ContextMenuEventQueue extends EventQueue {
	/**
	 * Null until the first buildMenu call; showPopup, insertItem and insertSeparator rely on a
	 * menu having been built.
	 */
	private JPopupMenu popupMenu;
	private TextComponentAction cutAction;
	private TextComponentAction copyAction;
	private TextComponentAction pasteAction;
	private TextComponentAction selectAllAction;
	private ImageIcon cutIcon;
	private ImageIcon copyIcon;
	private ImageIcon pasteIcon;
	final PasswordManager app;

	public ContextMenuEventQueue(PasswordManager app) {
		this.app = app;
		this.cutIcon = new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/cut.png", 16, 16));
		this.copyIcon = new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/copy.png", 16, 16));
		this.pasteIcon = new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/paste.png", 16, 16));
	}

	/**
	 * Creates the defined Component and adds it to the popedMenu
	 * 
	 * @param textComp
	 */
	public void buildMenu(JTextComponent textComp) {
		// New actions are created on each call, so every menu is bound to exactly the component
		// that was right-clicked; select-all gets no icon.
		this.cutAction = new CutAction(this, app.getLocalizedString("Context_Cut"), app.getMnemonic("Context_Cut"), this.cutIcon);
		this.copyAction = new CopyAction(this, app.getLocalizedString("Context_Copy"), app.getMnemonic("Context_Copy"), this.copyIcon);
		this.pasteAction = new PasteAction(this, app.getLocalizedString("Context_Paste"), app.getMnemonic("Context_Paste"), this.pasteIcon);
		this.selectAllAction = new SelectAllAction(this, app.getLocalizedString("Context_Select_All"), app.getMnemonic("Context_Select_All"), null);

		this.cutAction.setTarget(textComp);
		this.copyAction.setTarget(textComp);
		this.pasteAction.setTarget(textComp);
		this.selectAllAction.setTarget(textComp);

		// Construct the menu
		this.popupMenu = new JPopupMenu();

		this.popupMenu.add(this.cutAction);
		this.popupMenu.add(this.copyAction);
		this.popupMenu.add(this.pasteAction);
		this.popupMenu.addSeparator();
		this.popupMenu.add(this.selectAllAction);
	}

	/**
	 * Shows the ContextMenu
	 * 
	 * @param c
	 *            Parent-component
	 * @param evt
	 */
	public void showPopup(Component c, MouseEvent evt) {
		this.popupMenu.validate();
		c.requestFocus();
 
		this.popupMenu.show(c, evt.getX(), evt.getY());
	}

	/**
	 * This method is overwritten to intercept a TriggerPopup-Event
	 */
	@Override
	public void dispatchEvent(AWTEvent evt) {
		// Triggers the dialog
		if (evt instanceof MouseEvent && ((MouseEvent) evt).isPopupTrigger()) {
			MouseEvent mevt = (MouseEvent) evt;
			
			// DO not trigger Context-Menu if the event came from the 
			// TrayMenuIcon or the TrayIcon
			if (mevt.getSource() instanceof TrayMenuIcon || mevt.getSource() instanceof TrayIcon)
				;
			else {
				// The click point is relative to the event source, so the source is the parent
				// searched for the deepest child at that point.
				Component c = SwingUtilities.getDeepestComponentAt((Component) mevt.getSource(), mevt.getX(), mevt.getY());
				// An empty selected path means no other menu is open; password-style
				// SizedPasswordField and FixedColumnTextArea never get this menu.
				if (c instanceof JTextComponent && MenuSelectionManager.defaultManager().getSelectedPath().length <= 0
						&& !(c instanceof SizedPasswordField) 
						&& !(c instanceof FixedColumnTextArea)) {
					buildMenu((JTextComponent) c);
					showPopup((Component) mevt.getSource(), mevt);
				}
			}
		}

		// Any Throwable from normal dispatch is logged and not rethrown, so dispatching goes on
		// with the next event.
		try {
			super.dispatchEvent(evt);
		} catch (Throwable t) {
			AppLogger.error(t);
		}
	}

	/**
	 * pos is a child index in the current menu, e.g. 0 puts the item above Cut; the next buildMenu
	 * replaces the whole menu.
	 */
	public void insertItem(int pos, JMenuItem item) {
		this.popupMenu.add(item, pos);
	}

	public void insertSeparator(int pos) {
		this.popupMenu.add(new JPopupMenu.Separator(), pos);
	}
}
