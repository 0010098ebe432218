/*
 * Drives the main window's menus, toolbar, key bindings, lock, tray menu, help and exit against
 * one program started once for the whole class. That program holds a new database, a lock PIN and
 * a "Mail" category with one "Gmail" entry. The tests run in name order: exit, file menu, help,
 * idle timer, lock, toolbar, tray. They share the program, so each test unlocks and resets any
 * setting it changes. Actions are posted with invokeLater, so a modal dialog opened by the action
 * blocks the event thread and not the test thread. The test then waits for the window the action
 * should open and closes or answers it.
 */
package de.sellatro.pwm;

import static de.sellatro.pwm.ProgramDriver.click;
import static de.sellatro.pwm.ProgramDriver.components;
import static de.sellatro.pwm.ProgramDriver.onEdt;
import static de.sellatro.pwm.ProgramDriver.waitFor;
import static de.sellatro.pwm.ProgramDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.sellatro.cry.CategoryDialog;
import de.sellatro.cry.EntryDialog;
import de.sellatro.cry.MenuFactory;
import de.sellatro.cry.PasswordQuestionDialog;
import de.sellatro.cry.SystemInfoDialog;
import de.sellatro.cry.TextInfoDialog;
import de.sellatro.cry.WaitDialog;
import de.sellatro.pwm.data.Properties;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Menus, toolbar, lock, tray, help and info of the main window, driven as a user would. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainWindowMenuTest {

	/**
	 * Set as the lock PIN at start; the lock test also tries 1357 as a wrong PIN.
	 */
	private static final String PIN = "2468";
	/**
	 * Shared by every test method, set once in startProgram.
	 */
	private static PasswordManager app;
	private static MainFrame frame;

	@BeforeClass
	public static void startProgram() throws Exception {
		app = ProgramDriver.startWithNewDatabase();
		frame = app.mainWindow;
		Properties.getInstance().setLockPinCode(PIN);
		// Stands for the master-password hash wrapped by the session key, which the hidden key
		// derivation does not give here; without it nothing counts as set and Lock does nothing.
		app.encryptedMasterKey = new byte[] {1, 2, 3};
		// Model changes run on the event thread. Mail and Gmail give the export, favourite and
		// lock tests data to act on, and refreshView makes the window show it.
		onEdt(() -> {
			app.addCategory("Mail", null, -1, true, true);
			app.createEntry("Gmail", "joe", "mail.example.org", "pw-gmail", "", "", app.getCategoryByName("Mail"), null, -1, null);
			app.refreshView();
		});
	}

	@Test
	public void fileMenuOpensTheEntryAndCategoryDialogsAndExportsTheEntries() throws Exception {
		// Ctrl+N on the entry table opens the new-entry dialog and Ctrl+K the new-category dialog.
		key(frame.entryTable, KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK);
		close(waitForWindow(EntryDialog.class));
		key(frame.entryTable, KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK);
		close(waitForWindow(CategoryDialog.class));
		press(menuItem("Menu_Export"));
		TextInfoDialog export = waitForWindow(TextInfoDialog.class);
		String csv = components(export, JTextArea.class, a -> true).get(0).getText();
		// The export puts each field in quotes: category, title, user name, URL and password of
		// the Gmail entry.
		assertTrue(csv, csv.contains("\"Mail\",\"Gmail\",\"joe\",\"mail.example.org\",\"pw-gmail\""));
		close(export);
	}

	@Test
	public void toolbarButtonsOpenTheirDialogsMarkTheFavouriteAndSave() throws Exception {
		press(toolbarButton("Tooltip_New_Category"));
		close(waitForWindow(CategoryDialog.class));
		press(toolbarButton("Tooltip_New_Entry"));
		close(waitForWindow(EntryDialog.class));
		onEdt(() -> {
			// Mail and its first row are selected so that the favourite button acts on the Gmail
			// entry.
			frame.categoryList.setSelectedValue(app.getCategoryByName("Mail"), true);
			frame.entryTable.setRowSelectionInterval(0, 0);
		});
		press(toolbarButton("Tooltip_Add_Favorite"));
		waitFor(() -> app.isFavorite(app.getEntryByKey("Gmail")));
		// Saving runs the save task, which ends at the hidden key derivation and reports it.
		press(toolbarButton("Tooltip_Save"));
		// The save reports an error dialog, which must be answered with OK before the save can
		// end.
		click(dialog("Error_Title_Save"), "OK");
		// The save ends with its wait dialog closed; a frame hidden before would show it again.
		waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof WaitDialog && w.isShowing()));
	}

	@Test
	public void lockHidesTheDataUntilTheLockPinIsGiven() throws Exception {
		// Ctrl+L locks the window and opens the PIN dialog.
		key(frame.entryTable, KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK);
		PasswordQuestionDialog lock = waitForWindow(PasswordQuestionDialog.class);
		assertTrue(frame.isLocked());
		// While locked, neither categories nor entries are shown.
		assertEquals(0, frame.categoryList.getModel().getSize());
		assertEquals(0, frame.entryTable.getRowCount());
		// A wrong PIN first; the window must stay locked.
		unlock(lock, "1357");
		// The wrong PIN is taken as handled once the OK button's label holds a "2"; okButton
		// matches by prefix, so the changed label is still found.
		waitFor(() -> okButton(lock).getText().contains("2"));
		assertTrue(frame.isLocked());
		unlock(lock, PIN);
		// More than three categories means Mail is back beside the three pseudo categories.
		waitFor(() -> !frame.isLocked() && frame.categoryList.getModel().getSize() > 3);
	}

	@Test
	public void idleTimerLocksAfterTheSetMinuteWithoutActivity() throws Exception {
		// The idle lock time is set to one minute.
		Properties.getInstance().setTimeTillLock(1);
		press(menuItem("Menu_Lock"));
		// Unlocking starts the idle timer with the set time.
		unlock(waitForWindow(PasswordQuestionDialog.class), PIN);
		waitFor(() -> !frame.isLocked());
		long unlocked = System.currentTimeMillis();
		// Polls every 200 ms and gives up after 90 s, so a timer that never fires fails the assert
		// below instead of hanging.
		while (!frame.isLocked() && System.currentTimeMillis() - unlocked < 90000) {
			Thread.sleep(200);
		}
		// The lock must not come early: at least 55 s, which is one minute less a margin for the
		// polling and unlock delays.
		assertTrue(System.currentTimeMillis() - unlocked > 55000);
		PasswordQuestionDialog lock = waitForWindow(PasswordQuestionDialog.class);
		// Reset before the unlock, since unlocking starts the idle timer with the time set, and
		// later tests must not be locked by it.
		Properties.getInstance().setTimeTillLock(0);
		unlock(lock, PIN);
		waitFor(() -> !frame.isLocked());
	}

	@Test
	public void trayMenuOffersItsCommandsAndMinimizingGoesToTheTray() throws Exception {
		List<Object> items = new ArrayList<>();
		List<String> labels = new ArrayList<>();
		onEdt(() -> {
			// The menu TrayIconTask gives the tray icon: AWT on Linux and macOS, Swing elsewhere.
			Object menu = MenuFactory.createMenu(app, frame);
			// An AWT PopupMenu counts its items with getItemCount, and a Swing JPopupMenu counts
			// its child components.
			int count = menu instanceof PopupMenu ? ((PopupMenu) menu).getItemCount() : ((JPopupMenu) menu).getComponentCount();
			for (int i = 0; i < count; i++) {
				Object item = menu instanceof PopupMenu ? ((PopupMenu) menu).getItem(i) : ((JPopupMenu) menu).getComponent(i);
				items.add(item);
				labels.add(item instanceof MenuItem ? ((MenuItem) item).getLabel() : ((JMenuItem) item).getText());
			}
		});
		// The order matters: items.get(0) and items.get(2) below fire New Category and Lock.
		assertEquals(Arrays.asList(t("Menu_New_Category"), t("Menu_New_Entry"), t("Menu_Lock"), t("Menu_Exit")), labels);
		Properties.getInstance().setMinimizeToTray(true);
		// With minimize-to-tray on, iconifying hides the frame; onEdt has returned, so the check
		// below sees the handled event.
		onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_ICONIFIED)));
		assertFalse(frame.isVisible());
		// A tray command must open its dialog and show the hidden frame again.
		fire(items.get(0));
		close(waitForWindow(CategoryDialog.class));
		assertTrue(frame.isVisible());
		fire(items.get(2));
		unlock(waitForWindow(PasswordQuestionDialog.class), PIN);
		waitFor(() -> !frame.isLocked());
		// Turned off again so the later tests are not affected by minimize-to-tray.
		Properties.getInstance().setMinimizeToTray(false);
	}

	@Test
	public void helpAboutAndSystemInfoOpenTheirWindows() throws Exception {
		// F1 opens the help window, found by its localized title.
		key(frame.entryTable, KeyEvent.VK_F1, 0);
		Dialog help = dialog("Menu_Help");
		// The help opens at the topic with the id "book".
		assertEquals("book", components(help, JHelp.class, h -> true).get(0).getModel().getCurrentID().id);
		close(help);
		press(menuItem("Menu_About"));
		Dialog about = dialog("Frame_About");
		// The about dialog must have a label that contains the program version.
		assertFalse(components(about, JLabel.class, l -> l.getText() != null
				&& l.getText().contains(PasswordManager.programVersion)).isEmpty());
		click(about, "OK");
		press(menuItem("Menu_SystemInfo"));
		close(waitForWindow(SystemInfoDialog.class));
	}

	@Test
	public void exitAsksToSaveTheChangesAndCancelKeepsTheProgram() throws Exception {
		// The counter reads -1 until the program asks to exit and then holds the exit status, as
		// the asserts below use it.
		AtomicInteger exitStatus = ProgramDriver.holdExit();
		try {
			press(menuItem("Menu_Exit"));
			click(dialog("Question_Title_Changed"), "Cancel");
			// The absence of an exit cannot be waited for, so a short sleep gives an exit the
			// chance to happen first.
			Thread.sleep(500);
			assertTrue(frame.isShowing());
			assertEquals(-1, exitStatus.get());
			press(menuItem("Menu_Exit"));
			close(dialog("Question_Title_Changed")); // the close box answers as Cancel does
			Thread.sleep(500);
			assertTrue(frame.isShowing());
			assertEquals(-1, exitStatus.get());
			press(menuItem("Menu_Exit"));
			// No quits without saving, with status 0.
			click(dialog("Question_Title_Changed"), "No");
			waitFor(() -> exitStatus.get() == 0);
		} finally {
			// Cleared even when an assert fails.
			System.setSecurityManager(null);
		}
	}

	/**
	 * Returns at once; the caller waits for the lock state it expects.
	 */
	private static void unlock(PasswordQuestionDialog lock, String pin) throws Exception {
		onEdt(() -> components(lock, JPasswordField.class, f -> true).get(0).setText(pin));
		// Posted, not run with onEdt, so the test thread is not held by whatever the OK click
		// starts.
		SwingUtilities.invokeLater(okButton(lock)::doClick);
	}

	/**
	 * Matches by prefix because the label can carry more text after a wrong PIN.
	 */
	private static AbstractButton okButton(Window window) {
		return components(window, AbstractButton.class, b -> b.getText() != null && b.getText().startsWith(t("Button_Ok"))).get(0);
	}

	private static String t(String key) {
		return app.getLocalizedString(key);
	}

	/**
	 * Waits for the dialog whose title is the localized text of the key.
	 */
	private static Dialog dialog(String titleKey) throws Exception {
		return waitForWindow(Dialog.class, d -> t(titleKey).equals(d.getTitle()));
	}

	/**
	 * Looks through the top-level menus of the menu bar and their submenus; get throws if no item
	 * has the localized text.
	 */
	private static JMenuItem menuItem(String key) {
		List<JMenuItem> items = new ArrayList<>();
		for (JMenu menu : components(frame.getContentPane(), JMenu.class, m -> m.getParent() instanceof JMenuBar)) {
			collect(menu, items);
		}
		return items.stream().filter(i -> t(key).equals(i.getText())).findFirst().get();
	}

	/**
	 * Separators and other non-item components are skipped, and submenus are searched recursively.
	 */
	private static void collect(JMenu menu, List<JMenuItem> items) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu) {
				collect((JMenu) c, items);
			} else if (c instanceof JMenuItem) {
				items.add((JMenuItem) c);
			}
		}
	}

	/**
	 * The first button in the content pane whose tooltip is the localized text.
	 */
	private static AbstractButton toolbarButton(String tooltipKey) {
		return components(frame.getContentPane(), AbstractButton.class, b -> t(tooltipKey).equals(b.getToolTipText())).get(0);
	}

	private static void press(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * An AWT MenuItem has no doClick, so an action event is dispatched to it; a Swing item is
	 * clicked.
	 */
	private static void fire(Object item) {
		SwingUtilities.invokeLater(() -> {
			if (item instanceof MenuItem) {
				((MenuItem) item).dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
			} else {
				((JMenuItem) item).doClick();
			}
		});
	}

	/**
	 * Press and release go in one event-thread task, so no other event comes between them.
	 */
	private static void key(Component c, int code, int modifiers) {
		SwingUtilities.invokeLater(() -> {
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/**
	 * Disposes on the event thread and waits until the window no longer shows.
	 */
	private static void close(Window window) throws Exception {
		SwingUtilities.invokeLater(window::dispose);
		waitFor(() -> !window.isShowing());
	}
}
