/*
 * Drives the entry, category, password-change, generator and zoom dialogs through Swing events on
 * one running program shared by all tests, then reads the stored results back through the
 * PasswordManager API. startProgram creates a fresh user home and a first-run database once for
 * the class, so each test sees whatever the earlier tests left behind; for that reason each test
 * makes and selects its own category before adding entries. Actions are posted with
 * SwingUtilities.invokeLater or run with onEdt, and the helpers then poll with waitFor until a
 * window, component or model value appears. Posting the action keeps the test thread free while a
 * modal dialog opened by that action runs its own event loop.
 */
package de.sellatro.pwm;

import static de.sellatro.cry.PasswordGenerator.estimateStrength;
import static de.sellatro.cry.PasswordGenerator.generatePassword;
import static de.sellatro.pwm.ProgramDriver.*;
import static org.junit.Assert.*;

import de.sellatro.cry.*;
import de.sellatro.pwm.data.*;

import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The entry, category, password change, generator and zoom dialogs, opened and driven as a user
 * does; the rules of generator, strength and expiry. The helpers serve the Settings test too.
 */
public class DialogEntryTest {

	/**
	 * Temporary user home; the icon, attachment and saved copy files are written into it.
	 */
	private static File home;
	/**
	 * Shared by every test and helper; it is set once by startProgram.
	 */
	private static PasswordManager app;
	private static MainFrame frame;

	@BeforeClass
	public static void startProgram() throws Exception {
		home = newUserHome();
		app = startFirstRun(new File(home, "passwords.cry"), "Correct horse 1!");
		frame = app.mainWindow;
		// Tests start only after the frame is showing, because shown() skips windows that are not
		// showing.
		waitFor(() -> frame.isShowing());
	}

	@Test
	public void categoryDialogCreatesACategoryAndEditsItsNameAndIcon() throws Exception {
		Category mail = category("Mail");
		CategoryDialog edit = doubleClick(mail);
		// The predicate accepts any field, so this is the first JTextField found depth-first in
		// the dialog, which is taken as the name field.
		JTextField name = first(edit, JTextField.class, f -> true);
		assertEquals("Mail", name.getText());
		type(name, "Webmail");
		File image = new File(home, "icon.png");
		// A 20 by 20 RGB PNG is written so the file chooser returns a real image for the icon.
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", image);
		// The tooltip button opens the icon finder popup, whose Browse button then opens the file
		// chooser that choose() answers.
		clickTip(edit, "Button_Run_IconFinder_ToolTip");
		clickTip(waitForWindow(IconFinderPopup.class), "Button_Browse");
		choose(image);
		click(edit, "Button_Save");
		// waitFor returns only once the renamed category can be found, so the save has taken
		// effect before its icon is read.
		Category webmail = waitFor(() -> app.getCategoryByName("Webmail"));
		assertNotNull(webmail.getIcon());

		// A second edit picks "No icon" in the finder, which must leave the category without an
		// icon.
		CategoryDialog noIcon = doubleClick(webmail);
		clickTip(noIcon, "Button_Run_IconFinder_ToolTip");
		clickTip(waitForWindow(IconFinderPopup.class), "Button_No_Icon");
		click(noIcon, "Button_Save");
		// Waiting for the dialog to close ensures the save has run before the icon is read.
		waitFor(() -> !noIcon.isShowing());
		assertNull(app.getCategoryByName("Webmail").getIcon());
	}

	@Test
	public void entryDialogSavesANewEntryEditsItAndEscapeLeavesItUnchanged() throws Exception {
		Category bank = category("Bank");
		// With automatic expiry set to 60 days, the new entry must expire about 60 days from now,
		// which days() checks below.
		Properties.getInstance().setAutoPassWordExpiry(true);
		Properties.getInstance().setPassWordExpiryDays(60);
		menu(app, "Menu_New_Entry");
		EntryDialog dialog = waitForWindow(EntryDialog.class);
		List<JPasswordField> passwords = components(dialog, JPasswordField.class, f -> true);
		type(passwords.get(0), "Passw0rd!");
		// The message box keeps the dialog open, so the same dialog is used for the next attempt.
		click(dialog, "Button_Save"); // no title
		answer(JOptionPane.OK_OPTION);
		type(first(dialog, JTextField.class, f -> true), "Online banking");
		// Only the first password field has been typed at this point, so the confirmation field is
		// still empty.
		click(dialog, "Button_Save"); // passwords differ: the confirmation is cleared
		answer(JOptionPane.OK_OPTION);
		assertTrue(dialog.isShowing());
		// The user name is the editable combo box; its item is set directly instead of being
		// typed.
		onEdt(() -> find(dialog, JComboBox.class, JComboBox::isEditable).setSelectedItem("jane"));
		// Only a field whose class is exactly JTextField matches, so subclasses such as
		// JPasswordField are skipped.
		type(first(dialog, JTextField.class, f -> f.getClass() == JTextField.class), "http://127.0.0.1:9/");
		type(passwords.get(1), "Passw0rd!");
		// The strength bar shows localized text, so the expected value is looked up with the same
		// key.
		assertEquals(app.getLocalizedString("PWD_Strength_G"), first(dialog, JProgressBar.class, b -> true).getString());
		type(first(dialog, JTextArea.class, a -> true), "PIN letter in the drawer");
		// Tab index 1 holds the attachment field and the security option table used below.
		onEdt(() -> find(dialog, JTabbedPane.class, t -> true).setSelectedIndex(1));
		File statement = new File(home, "statement.txt");
		// "balance" is 7 bytes in UTF-8, which is why the attachment field below starts with
		// "statement.txt (7 " and the saved copy must be 7 bytes long.
		Files.write(statement.toPath(), "balance".getBytes("UTF-8"));
		click(dialog, "Button_Add_File");
		choose(statement);
		// The call only waits for a field showing the file name and size, which shows that the
		// attachment was added.
		first(dialog, JTextField.class, f -> f.getText().startsWith("statement.txt (7 "));
		// A security option from the table's context menu, its value typed in the table.
		JTable options = first(dialog, JTable.class, t -> true);
		// The event is a MOUSE_CLICKED at (5, 5) with click count 1, popupTrigger true and
		// BUTTON3, dispatched on the event thread to open the table's context menu.
		SwingUtilities.invokeLater(() -> options.dispatchEvent(new MouseEvent(options, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
		// The menu item is searched by its localized text across all shown windows.
		JMenuItem add = waitFor(() -> shown(JMenuItem.class, i -> i.getText().equals(app.getLocalizedString("Context_Add_Information"))));
		SwingUtilities.invokeLater(add::doClick);
		JOptionPane input = waitFor(() -> shown(JOptionPane.class, p -> true));
		// setInputValue and then setValue(OK_OPTION) have the same effect as typing the name and
		// pressing OK.
		SwingUtilities.invokeLater(() -> {
			input.setInputValue("Card PIN");
			input.setValue(JOptionPane.OK_OPTION);
		});
		// The new option appears as a row whose column 0 holds its name; its value is then written
		// into column 1.
		waitFor(() -> options.getRowCount() > 0 && "Card PIN".equals(options.getValueAt(0, 0)));
		onEdt(() -> options.setValueAt("1234", 0, 1));
		click(dialog, "Button_Save");
		waitFor(() -> !dialog.isShowing());

		// Index 0 is the one entry in the newly created Bank category.
		PasswordEntry entry = app.getEntries(bank)[0];
		assertEquals("Online banking", entry.getTitle());
		assertEquals("jane", entry.getUsername());
		assertEquals("Passw0rd!", app.decryptString(entry.getPassword()));
		assertEquals("PIN letter in the drawer", entry.getNotes());
		assertEquals(60, days(entry.getExpiry()));
		// Attachments are kept as a map from file name to bytes.
		assertArrayEquals("balance".getBytes("UTF-8"), entry.getExtras().get("statement.txt"));
		assertEquals("1234", entry.getCustomFields().get("Card PIN"));

		// A second new entry starts empty, offers the user name, and Escape leaves nothing.
		menu(app, "Menu_New_Entry");
		EntryDialog second = waitForWindow(EntryDialog.class);
		assertTrue(components(second, JTextField.class, f -> f.getText().startsWith("statement.txt")).isEmpty());
		// options is the first dialog's table; opening the new dialog must leave its first cell
		// empty.
		assertEquals("", options.getValueAt(0, 0));
		JComboBox<?> users = find(second, JComboBox.class, JComboBox::isEditable);
		// The editable user combo must now offer the user name that was saved before.
		assertTrue(IntStream.range(0, users.getItemCount()).anyMatch(i -> "jane".equals(users.getItemAt(i))));
		clickTip(second, "Button_Generate_ToolTip");
		// The generator dialog's Generate button fills both password fields, and the wait below
		// lasts until both are non-empty and equal.
		click(waitForWindow(PassGenDialog.class), "Button_Generate");
		waitFor(() -> {
			List<JPasswordField> p = components(second, JPasswordField.class, f -> f.getPassword().length > 0);
			return p.size() == 2 && Arrays.equals(p.get(0).getPassword(), p.get(1).getPassword());
		});
		// Escape closes without saving, so the category still holds only the first entry.
		escape(second);
		assertEquals(1, app.getEntries(bank).length);

		// Enter edits the selected row: the attachment is saved to a file, then deleted.
		key(entry, KeyEvent.VK_ENTER, 0);
		EntryDialog edit = waitForWindow(EntryDialog.class);
		assertEquals("Online banking", first(edit, JTextField.class, f -> true).getText());
		type(first(edit, JTextField.class, f -> true), "Bank account");
		onEdt(() -> find(edit, JTabbedPane.class, t -> true).setSelectedIndex(1));
		// The attachment row's save and delete buttons are visible buttons with no text, outside
		// any table, whose parent holds exactly two components; the lambda returns null until
		// exactly two match, so waitFor keeps polling.
		List<AbstractButton> fileButtons = waitFor(() -> {
			List<AbstractButton> found = components(edit, AbstractButton.class, b -> b.getText().isEmpty() && b.isShowing()
					&& SwingUtilities.getAncestorOfClass(JTable.class, b) == null && b.getParent().getComponentCount() == 2);
			return found.size() == 2 ? found : null;
		});
		File copy = new File(home, "copy.txt");
		SwingUtilities.invokeLater(fileButtons.get(0)::doClick);
		choose(copy);
		// 7 bytes is the length of "balance", so the copy is complete.
		waitFor(() -> copy.isFile() && copy.length() == 7);
		SwingUtilities.invokeLater(fileButtons.get(1)::doClick);
		// Deleting the attachment asks for confirmation, answered Yes.
		answer(JOptionPane.YES_OPTION);
		click(edit, "Button_Save");
		waitFor(() -> !edit.isShowing());
		PasswordEntry saved = app.getEntries(bank)[0];
		assertEquals("Bank account", saved.getTitle());
		assertTrue(saved.getExtras().isEmpty());
		// The custom field must be kept through an edit that removes the attachment.
		assertEquals("1234", saved.getCustomFields().get("Card PIN"));

		key(saved, KeyEvent.VK_ENTER, 0);
		EntryDialog escaped = waitForWindow(EntryDialog.class);
		type(first(escaped, JTextField.class, f -> true), "Changed");
		// Escape after a change must leave the saved title as it was.
		escape(escaped);
		assertEquals("Bank account", app.getEntries(bank)[0].getTitle());
	}

	@Test
	public void passwordChangeDialogTakesTheGeneratedPasswordAndExpiryAfterConfirming() throws Exception {
		Category shop = category("Shop");
		// The entry is added through the API with an attachment, so the check below can show that
		// a password change keeps the attachment.
		EntryDetails details = new EntryDetails("Store", "max", "", "old pass", "", null, "", null, shop);
		details.extras.put("receipt.txt", new byte[] {1, 2});
		assertTrue(app.addEntry(details, -1, true));
		Properties.getInstance().setAutoPassWordExpiry(true);
		Properties.getInstance().setPassWordExpiryDays(30);
		// Shift+Enter on the entry's row opens the password change dialog.
		key(app.getEntries(shop)[0], KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
		PasswordChangeDialog dialog = waitForWindow(PasswordChangeDialog.class);
		List<JPasswordField> fields = components(dialog, JPasswordField.class, f -> true);
		// Field 0 shows the current password; fields 1 and 2 take the new password and its
		// confirmation.
		assertEquals("old pass", new String(fields.get(0).getPassword()));

		// The generator: digits only, 14 long, without 0 and 1.
		clickTip(dialog, "Button_Generate_ToolTip");
		PassGenDialog generator = waitForWindow(PassGenDialog.class);
		onEdt(() -> {
			for (JCheckBox box : components(generator, JCheckBox.class, b -> true)) {
				// Only the Number and Without boxes end up selected; every other box is cleared.
				box.setSelected(box.getText().equals(app.getLocalizedString("PassGenDialog_Number"))
						|| box.getText().equals(app.getLocalizedString("PassGenDialog_Without")));
			}
			// The spinner's own editor field is excluded by the ancestor check, and index 1 among
			// the remaining text fields is taken as the field for the characters to leave out.
			components(generator, JTextField.class, f -> SwingUtilities.getAncestorOfClass(JSpinner.class, f) == null).get(1).setText("01");
			find(generator, JSpinner.class, s -> true).setValue(14);
		});
		click(generator, "Button_Generate");
		// The lambda returns null while the new password field is empty, so waitFor keeps polling
		// until the generator has filled it.
		String generated = waitFor(() -> fields.get(1).getPassword().length > 0 ? new String(fields.get(1).getPassword()) : null);
		onEdt(() -> { }); // the generator's event has ended: both fields and the strength are set
		// With 0 and 1 removed from the digits, each of the 14 characters must lie in 2 to 9; the
		// password is the assertion's message if it fails.
		assertTrue(generated, generated.matches("[2-9]{14}"));
		assertEquals(generated, new String(fields.get(2).getPassword()));
		// The expected bar text is the localized string keyed by the strength's toString.
		assertEquals(app.getLocalizedString(estimateStrength(generated).toString()), first(dialog, JProgressBar.class, b -> true).getString());

		click(dialog, "Button_Save");
		// Saving the change asks for confirmation, answered Yes.
		answer(JOptionPane.YES_OPTION);
		waitFor(() -> !dialog.isShowing());
		PasswordEntry changed = app.getEntries(shop)[0];
		assertEquals(generated, app.decryptString(changed.getPassword()));
		// Changing the password sets the expiry 30 days ahead, the days configured above.
		assertEquals(30, days(changed.getExpiry()));
		// The attachment added through the API must survive the password change.
		assertArrayEquals(new byte[] {1, 2}, changed.getExtras().get("receipt.txt"));
	}

	@Test
	public void zoomDialogHidesThePasswordWhileLockedAndEditingKeepsTags() throws Exception {
		Category router = category("Router");
		// The entry is created with "lan wifi" as one of its arguments, and the joined tags must
		// come out non-empty.
		assertTrue(app.createEntry("Router", "admin", "", "Wifi pass 42", "", "lan wifi", router, null, -1, null));
		String tags = app.getEntries(router)[0].joinTags();
		assertFalse(tags.isEmpty());
		// Ctrl+Enter on the entry's row opens the zoom dialog, which shows the password in clear
		// text.
		key(app.getEntries(router)[0], KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
		PasswordZoomDialog zoom = waitForWindow(PasswordZoomDialog.class);
		JTextArea text = first(zoom, JTextArea.class, a -> true);
		assertEquals("Wifi pass 42", text.getText());
		// Locking rests on the session key, so the events MainFrame.setLocked sends are sent here.
		EventBus.fireEvent(LockEvent.LOCK);
		// While the program is locked the password text is hidden; UNLOCK shows it again.
		waitFor(() -> !text.isVisible());
		EventBus.fireEvent(LockEvent.UNLOCK);
		waitFor(() -> text.isVisible());
		escape(zoom);
		// The tags, shown by no panel, outlast an edit.
		key(app.getEntries(router)[0], KeyEvent.VK_ENTER, 0);
		EntryDialog edit = waitForWindow(EntryDialog.class);
		// Saving without any change must keep the tags exactly as they were joined before.
		click(edit, "Button_Save");
		waitFor(() -> !edit.isShowing());
		assertEquals(tags, app.getEntries(router)[0].joinTags());
	}

	@Test
	public void generatorDrawsOnlyTheChosenCharactersAndStrengthWeighsMixAndRuns() {
		// Only upper-case letters are allowed here, so all 40 characters match [A-Z].
		assertTrue(generatePassword(true, false, false, false, false, false, false, "", "", 40, true).matches("[A-Z]{40}"));
		// Lower case, digits and the extra character "#" are allowed, so every character comes
		// from that set.
		assertTrue(generatePassword(false, true, true, false, false, true, false, "#", "", 40, false).matches("[a-z0-9#]{40}"));
		// The exclusion string holds every digit except 7, so a digits-only password of 10 can
		// only be "7777777777".
		assertEquals("7777777777", generatePassword(false, false, true, false, false, false, true, "", "012345689", 10, true));
		// When all ten digits are excluded no character is left, and the result is the empty
		// string.
		assertEquals("", generatePassword(false, false, true, false, false, false, true, "", "0123456789", 10, true));
		// With only the sixth flag set and both strings empty, no character is available, so the
		// result is empty.
		assertEquals("", generatePassword(false, false, false, false, false, true, false, "", "", 10, true));
		// The five samples climb one level each, from a run of one letter to a 12-character mix of
		// cases, digits and symbols.
		assertEquals(PwdStrength.VERY_LOW, estimateStrength("aaaaaa"));
		assertEquals(PwdStrength.LOW, estimateStrength("abc12345"));
		assertEquals(PwdStrength.MIDDLE, estimateStrength("Passw0rd"));
		assertEquals(PwdStrength.GOOD, estimateStrength("Passw0rd!"));
		assertEquals(PwdStrength.VERY_GOOD, estimateStrength("Kx9#mQ2$vL7!"));
	}

	@Test
	public void aPastExpiryMovesAheadOnlyWhenThePasswordChanges() {
		// Expiry is 10 days from now for this test's renewed password.
		Properties.getInstance().setPassWordExpiryDays(10);
		assertTrue(app.addCategory("Expiry", null, -1, true, true));
		Category category = app.getCategoryByName("Expiry");
		// 5 days of 86,400,000 ms each before now, so the entry has already expired.
		Date past = new Date(System.currentTimeMillis() - 5 * 86400000L);
		assertTrue(app.createEntry("Old", "u", "", "same", "", "", category, null, -1, past));
		PasswordEntry entry = app.getEntries(category)[0];
		PasswordEntry kept = (PasswordEntry) entry.clone();
		// Setting the same password again counts as no change, so the past expiry must stay.
		kept.setPasswordAndStrength("same", estimateStrength("same"));
		assertTrue(app.updateEntry(entry, kept, null));
		assertEquals(past, app.getEntries(category)[0].getExpiry());
		PasswordEntry renewed = (PasswordEntry) kept.clone();
		renewed.setPasswordAndStrength("new one", estimateStrength("new one"));
		// A different password must move the expiry 10 days ahead of now.
		assertTrue(app.updateEntry(kept, renewed, null));
		assertEquals(10, days(app.getEntries(category)[0].getExpiry()));
	}

	// --- helpers ---

	private static long days(Date date) {
		// Whole days from now to the date, rounded: 864e5 ms is one day, so an expiry set 60 days
		// ahead a few milliseconds earlier still gives 60.
		return Math.round((date.getTime() - System.currentTimeMillis()) / 864e5);
	}

	/** A new category made with the category dialog, then selected. */
	private static Category category(String name) throws Exception {
		menu(app, "Menu_New_Category");
		CategoryDialog dialog = waitForWindow(CategoryDialog.class);
		type(first(dialog, JTextField.class, f -> true), name);
		click(dialog, "Button_Save");
		Category category = waitFor(() -> app.getCategoryByName(name));
		// Selecting the category means entries made from the menu go into it, as the tests then
		// read them from this category.
		onEdt(() -> frame.categoryList.setSelectedValue(category, true));
		return category;
	}

	private static CategoryDialog doubleClick(Category category) throws Exception {
		// The row is the category's index in the list model; the cast requires a DefaultListModel.
		int row = waitFor(() -> ((DefaultListModel<?>) frame.categoryList.getModel()).indexOf(category));
		Rectangle cell = frame.categoryList.getCellBounds(row, row);
		// A left-button MOUSE_CLICKED event with click count 2, 2 pixels inside the cell, acts as
		// a double-click on the category.
		SwingUtilities.invokeLater(() -> frame.categoryList.dispatchEvent(new MouseEvent(frame.categoryList,
				MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1)));
		// Taken once it has the focus, as a user would: the icon finder popup closes when it loses it.
		return waitForWindow(CategoryDialog.class, Window::isFocused);
	}

	/** Selects the entry's row in its category and presses the key on the table. */
	private static void key(PasswordEntry entry, int code, int modifiers) throws Exception {
		onEdt(() -> {
			// The category is selected first so the table lists its entries; rows are matched by
			// identity with the value in column 0.
			frame.categoryList.setSelectedValue(app.getCategoryOf(entry), true);
			for (int row = 0; row < frame.entryTable.getRowCount(); row++) {
				if (frame.entryTable.getValueAt(row, 0) == entry) {
					frame.entryTable.changeSelection(row, 0, false, false);
				}
			}
		});
		// press runs after onEdt has returned, so the row is already selected when the key
		// arrives.
		press(frame.entryTable, code, modifiers);
	}

	/**
	 * Posts a KEY_PRESSED with no key character and returns at once; callers wait for its effect
	 * themselves.
	 */
	static void press(Component target, int code, int modifiers) {
		SwingUtilities.invokeLater(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}

	static void escape(Window window) throws Exception {
		// Escape is sent to the root pane, and waitFor then blocks until the window is gone.
		press(((RootPaneContainer) window).getRootPane(), KeyEvent.VK_ESCAPE, 0);
		waitFor(() -> !window.isShowing());
		// The empty task lets events queued by the closing run before the caller continues.
		onEdt(() -> { });
	}

	/** Sets the text and releases a key, as typing does. */
	private static void type(JTextComponent field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			// After setText, a KEY_RELEASED is sent to the field, as a real keystroke would send
			// one.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
		});
	}

	private static void click(Container root, String key) throws Exception {
		// Button texts are localized, so the key is turned into the text shown on the button.
		ProgramDriver.click(root, app.getLocalizedString(key));
	}

	private static void clickTip(Container root, String key) throws Exception {
		// Buttons are matched by their localized tooltip; only visible, enabled ones count, so
		// hidden copies in other windows are skipped.
		AbstractButton button = first(root, AbstractButton.class,
				b -> app.getLocalizedString(key).equals(b.getToolTipText()) && b.isShowing() && b.isEnabled());
		// Posted rather than run with onEdt, so a modal dialog opened by the click can't block the
		// test thread.
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Clicks the main window's menu item with the key's text. */
	static void menu(PasswordManager app, String key) throws Exception {
		// find walks into JMenu through getMenuComponents, so the item is found without opening
		// its menu.
		JMenuItem item = waitFor(() -> shown(JMenuItem.class, i -> i.getText().equals(app.getLocalizedString(key))));
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Picks the file in the shown file chooser. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = waitFor(() -> shown(JFileChooser.class, c -> true));
		// The file is set and approved on the event thread, as the chooser's Open button would do.
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Answers the shown message or confirm box as its button does. */
	static void answer(int option) throws Exception {
		JOptionPane pane = waitFor(() -> shown(JOptionPane.class, p -> true));
		// setValue closes the option pane as its button would; the wait then lasts until it is
		// gone.
		SwingUtilities.invokeLater(() -> pane.setValue(option));
		waitFor(() -> !pane.isShowing());
	}

	/** The first such component in a shown window, menu items included. */
	static <T extends Component> T shown(Class<T> type, Predicate<T> condition) {
		// Window.getWindows can include windows that are hidden, so only showing ones are
		// searched.
		for (Window window : Window.getWindows()) {
			T found = window.isShowing() ? find(window, type, condition) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static <T extends Component> T find(Component root, Class<T> type, Predicate<T> condition) {
		// Depth-first search in pre-order: the root itself is tested before its children.
		if (type.isInstance(root) && condition.test(type.cast(root))) {
			return type.cast(root);
		}
		// A JMenu keeps its items in its popup menu, not among its own children, so
		// getMenuComponents is used to reach them.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type, condition);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static <T extends Component> T first(Container root, Class<T> type, Predicate<T> condition) throws Exception {
		// Polls until the component exists, since dialogs fill their content after they open.
		return waitFor(() -> find(root, type, condition));
	}
}
