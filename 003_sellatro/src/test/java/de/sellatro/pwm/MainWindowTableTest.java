package de.sellatro.pwm;

import static de.sellatro.pwm.ProgramDriver.click;
import static de.sellatro.pwm.ProgramDriver.components;
import static de.sellatro.pwm.ProgramDriver.onEdt;
import static de.sellatro.pwm.ProgramDriver.waitFor;
import static de.sellatro.pwm.ProgramDriver.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.sellatro.cry.CategoryDialog;
import de.sellatro.cry.EntryDialog;
import de.sellatro.cry.PasswordChangeDialog;
import de.sellatro.cry.PasswordZoomDialog;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.PlaceholderHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Search, category list, entry table and clipboard of the main window, driven as a user would. */
public class MainWindowTableTest {

	/**
	 * Shared by all tests and set once in startProgram.
	 */
	private static PasswordManager app;
	private static MainFrame frame;
	private static Robot robot;

	@BeforeClass
	public static void startProgram() throws Exception {
		app = ProgramDriver.startWithNewDatabase();
		frame = app.mainWindow;
		// The Robot moves the real mouse pointer, so these tests need a display.
		robot = new Robot();
	}

	@Test
	public void typingSearchesLiveAndEnterAndCtrlFWork() throws Exception {
		fill("Shops", "Amazon shop", "Ebay shop", "Etsy");
		// Setting the text searches at once, without Enter: the two titles holding "shop" show,
		// and the search category is selected.
		onEdt(() -> frame.searchField.setText("shop"));
		assertEquals(Arrays.asList("Amazon shop", "Ebay shop"), rows());
		assertSame(app.getSearchCategory(), on(() -> frame.categoryList.getSelectedValue()));
		// Shops is selected again after the text changes, so the table shows all three Shops
		// entries; only the search that Enter runs narrows it to Etsy.
		select("Shops");
		onEdt(() -> frame.searchField.setText("etsy"));
		select("Shops");
		// Enter presses the search button.
		key(frame.searchField, KeyEvent.VK_ENTER, 0);
		waitFor(() -> rows().equals(Arrays.asList("Etsy")));
		// The frame is brought to the front and the table focused, and the test waits for focus
		// before sending Ctrl+F.
		onEdt(() -> {
			frame.toFront();
			frame.entryTable.requestFocus();
		});
		waitFor(() -> frame.entryTable.isFocusOwner());
		key(frame.entryTable, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
		// Ctrl+F moves focus to the search field and selects the text already there.
		waitFor(() -> frame.searchField.isFocusOwner() && "etsy".equals(frame.searchField.getSelectedText()));
	}

	@Test
	public void textSetWhileTheSearchHintShowsTakesTheTextColour() throws Exception {
		onEdt(() -> {
			JTextField field = new JTextField();
			Color text = field.getForeground();
			new PlaceholderHandler(field, "hint");
			assertEquals("hint", field.getText());
			field.setText("shop");
			assertEquals(text, field.getForeground());
		});
	}

	@Test
	public void searchMatchesEachPartOfTitlesAndTagsOnceAndTheSearchCategoryKeepsThem() throws Exception {
		fill("Games", "Chess club", "Go board");
		// Poker matches chess only through its tag, written in capitals.
		onEdt(() -> app.createEntry("Poker", "bob", "", "pw", "", "cards, CHESS", app.getCategoryByName("Games"), null, -1, null));
		onEdt(() -> frame.searchField.setText("chess, board*club"));
		// The query holds the parts chess, board and club. Chess club matches two parts but shows
		// once, Poker shows through its tag, so case is ignored and tags are searched.
		assertEquals(Arrays.asList("Chess club", "Poker", "Go board"), rows());
		onEdt(() -> frame.searchField.setText("chess board"));
		// After leaving for Games and coming back, the search category still lists the last
		// result.
		select("Games");
		onEdt(() -> frame.categoryList.setSelectedValue(app.getSearchCategory(), true));
		assertEquals(Arrays.asList("Chess club", "Poker", "Go board"), rows());
	}

	@Test
	public void categoryListShowsEntriesOffersItsPopupAndDeletesOnDelete() throws Exception {
		fill("Pets", "Dog", "Cat");
		fill("Spare");
		select("Pets");
		assertEquals(Arrays.asList("Dog", "Cat"), rows());
		Rectangle cell = cellOf("Pets");
		// A right-button release with popupTrigger set opens the category popup at the Pets cell.
		mouse(frame.categoryList, MouseEvent.MOUSE_RELEASED, cell.x + 3, cell.y + 3, 1, MouseEvent.BUTTON3);
		choose("Category_PMenu_New_Entry");
		close(waitForWindow(EntryDialog.class));
		// The context-menu key opens the popup for the selected category, so Edit shows Pets.
		key(frame.categoryList, KeyEvent.VK_CONTEXT_MENU, 0);
		choose("Category_PMenu_Edit");
		CategoryDialog edit = waitForWindow(CategoryDialog.class);
		assertEquals("Pets", components(edit, JTextField.class, f -> true).get(0).getText());
		close(edit);
		select("Spare");
		// Delete on the list deletes the selected category after confirmation.
		key(frame.categoryList, KeyEvent.VK_DELETE, 0);
		click(dialog("Confirm_Title_Delete_Category"), "OK");
		waitFor(() -> app.getCategoryByName("Spare") == null && !names().contains("Spare"));
	}

	@Test
	public void draggingACategoryKeepsItsNewPlaceAndAnEntryDroppedOnOneMovesThere() throws Exception {
		fill("North", "Ice");
		fill("South", "Sand", "Sun");
		List<String> before = names();
		// Dropped on the top strip of North, South lands just before it.
		drag(frame.categoryList, cellOf("South"), frame.categoryList, topOf(cellOf("North")));
		// For example, with North and South at indexes 5 and 6, South is removed and put at
		// North's index 5, giving South, North.
		List<String> expected = new ArrayList<>(before);
		expected.remove("South");
		expected.add(expected.indexOf("North"), "South");
		waitFor(() -> names().equals(expected));
		// The program's category names leave out the three pseudo categories at the top of the
		// list.
		assertEquals(expected.subList(3, expected.size()), Arrays.asList(app.getCategoryNames()));
		select("South");
		// Row 0 of South is Sand, dropped on North.
		drag(frame.entryTable, frame.entryTable.getCellRect(0, 1, true), frame.categoryList, cellOf("North"));
		waitFor(() -> app.getCategoryOf(app.getEntryByKey("Sand")).getName().equals("North"));
		select("North");
		// The moved entry comes after North's own entry.
		assertEquals(Arrays.asList("Ice", "Sand"), rows());
		select("South");
		assertEquals(Arrays.asList("Sun"), rows());
	}

	@Test
	public void rowsDraggedKeepTheirOrderACellDraggedOutGivesItsTextAndTheHeaderSorts() throws Exception {
		fill("Fruit", "Banana", "Cherry", "Apple");
		select("Fruit");
		// Apple, row 2, dropped on the top of row 1, goes before Cherry.
		drag(frame.entryTable, frame.entryTable.getCellRect(2, 1, true), frame.entryTable, topOf(frame.entryTable.getCellRect(1, 1, true)));
		List<String> dragged = Arrays.asList("Banana", "Apple", "Cherry");
		waitFor(() -> rows().equals(dragged));
		// Leaving the category and selecting it again shows that the new order was kept.
		onEdt(() -> frame.categoryList.setSelectedValue(app.getAllCategory(), true));
		select("Fruit");
		assertEquals(dragged, rows());
		// Another program's text field: a window over the main window.
		JTextField target = new JTextField(20);
		JFrame other = new JFrame();
		onEdt(() -> {
			other.add(target);
			other.setBounds(frame.getX() + 200, frame.getY() + 300, 250, 60);
			other.setVisible(true);
		});
		waitFor(() -> other.isShowing());
		// Column 2 of the first row is the user name, so user-Banana arrives in the field.
		drag(frame.entryTable, frame.entryTable.getCellRect(0, 2, true), target, new Rectangle(0, 0, target.getWidth(), target.getHeight()));
		waitFor(() -> "user-Banana".equals(target.getText()));
		close(other);
		// Three header clicks give ascending order, then descending order, then the dragged order
		// again.
		for (List<String> order : Arrays.asList(Arrays.asList("Apple", "Banana", "Cherry"), Arrays.asList("Cherry", "Banana", "Apple"), dragged)) {
			Rectangle header = frame.entryTable.getTableHeader().getHeaderRect(1);
			mouse(frame.entryTable.getTableHeader(), MouseEvent.MOUSE_CLICKED, header.x + 5, header.y + 5, 1, MouseEvent.BUTTON1);
			assertEquals(order, rows());
		}
	}

	@Test
	public void doubleClickEditsTheEntryOrChangesAnExpiredPassword() throws Exception {
		fill("Work", "Intranet");
		// An expiry date at the epoch makes this entry's password expired.
		onEdt(() -> app.createEntry("Old vpn", "amy", "", "pw", "", "", app.getCategoryByName("Work"), null, -1, new Date(0)));
		select("Work");
		// A double click on a plain entry opens the entry editor; on the expired row, column 4, it
		// opens the password change.
		doubleClick(0, 1);
		EntryDialog edit = waitForWindow(EntryDialog.class);
		assertFalse(components(edit, JTextField.class, f -> "Intranet".equals(f.getText())).isEmpty());
		close(edit);
		doubleClick(1, 4);
		close(waitForWindow(PasswordChangeDialog.class));
	}

	@Test
	public void entryPopupShowsChangesCopiesMarksFavouritesAndDeletes() throws Exception {
		fill("Club", "Golf", "Tennis");
		select("Club");
		popupAt(0, "Entry_PMenu_ShowPass");
		close(waitForWindow(PasswordZoomDialog.class));
		popupAt(0, "Entry_PMenu_PassChange");
		close(waitForWindow(PasswordChangeDialog.class));
		popupAt(0, "Entry_PMenu_Copy_Username");
		// The copied user name is the one fill derived from the title.
		waitFor(() -> "user-Golf".equals(clipboard()));
		popupAt(0, "Entry_PMenu_Add_Favorite");
		waitFor(() -> app.isFavorite(app.getEntryByKey("Golf")));
		popupAt(0, "Entry_PMenu_Remove_Favorite");
		waitFor(() -> !app.isFavorite(app.getEntryByKey("Golf")));
		// Row 1 is Tennis, which is deleted after confirmation.
		popupAt(1, "Entry_PMenu_Delete");
		click(dialog("Confirm_Title_Delete_Entry"), "OK");
		waitFor(() -> app.getEntryByKey("Tennis") == null && rows().equals(Arrays.asList("Golf")));
	}

	@Test
	public void tableKeysOpenCopyJumpAndDeleteTheEntry() throws Exception {
		fill("Home", "Router", "Nas", "Printer");
		select("Home");
		selectRow(0);
		// Enter edits, Ctrl+Enter shows the password, Shift+Enter changes it, Ctrl+B copies the
		// user name and Ctrl+U copies the URL.
		key(frame.entryTable, KeyEvent.VK_ENTER, 0);
		close(waitForWindow(EntryDialog.class));
		key(frame.entryTable, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
		close(waitForWindow(PasswordZoomDialog.class));
		key(frame.entryTable, KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK);
		close(waitForWindow(PasswordChangeDialog.class));
		key(frame.entryTable, KeyEvent.VK_B, InputEvent.CTRL_MASK);
		waitFor(() -> "user-Router".equals(clipboard()));
		key(frame.entryTable, KeyEvent.VK_U, InputEvent.CTRL_MASK);
		waitFor(() -> "www.Router.example".equals(clipboard()));
		// Typing p jumps to the first title starting with p: Printer at row 2 of Router, Nas,
		// Printer.
		key(frame.entryTable, KeyEvent.VK_P, 0, 'p');
		waitFor(() -> frame.entryTable.getSelectedRow() == 2);
		// Delete deletes the entry (not only its favourite mark).
		onEdt(() -> app.addFavorite(app.getEntryByKey("Printer")));
		selectRow(2);
		key(frame.entryTable, KeyEvent.VK_DELETE, 0);
		click(dialog("Confirm_Title_Delete_Entry"), "OK");
		waitFor(() -> app.getEntryByKey("Printer") == null && rows().equals(Arrays.asList("Router", "Nas")));
		// Deleting the entry must also drop it from the favourites, leaving no null slot.
		assertFalse(Arrays.stream(app.getFavoriteEntries()).anyMatch(e -> e == null || e.getTitle().equals("Printer")));
	}

	@Test
	public void copiedPasswordIsClearedAfterTheSetTime() throws Exception {
		// The copied password is cleared after three seconds.
		Properties.getInstance().setClipboardTime(3);
		fill("Keys", "Safe");
		select("Keys");
		selectRow(0);
		key(frame.entryTable, KeyEvent.VK_C, InputEvent.CTRL_MASK);
		waitFor(() -> "pw-Safe".equals(clipboard()));
		long copied = System.currentTimeMillis();
		waitFor(() -> "".equals(clipboard()));
		long elapsed = System.currentTimeMillis() - copied;
		// 2500 to 6000 ms allows for the polling of waitFor around the three seconds set.
		assertTrue(elapsed + " ms", elapsed > 2500 && elapsed < 6000);
	}

	@Test
	public void pseudoCategoriesComeFirstAndLeftFromTheTableSelectsTheShownOne() throws Exception {
		fill("Travel", "Train");
		fill("Music", "Piano");
		onEdt(() -> app.addFavorite(app.getEntryByKey("Piano")));
		assertEquals(Arrays.asList(app.getAllCategory().getName(), app.getFavoriteCategory().getName(),
				app.getSearchCategory().getName()), names().subList(0, 3));
		// Piano is the only row in both Favorites and Music, and Left from column 0 must clear the
		// row and keep that category selected.
		for (Category category : new Category[] {app.getFavoriteCategory(), app.getCategoryByName("Music")}) {
			onEdt(() -> frame.categoryList.setSelectedValue(category, true));
			assertEquals(Arrays.asList("Piano"), rows());
			selectRow(0);
			onEdt(() -> frame.entryTable.setColumnSelectionInterval(0, 0));
			key(frame.entryTable, KeyEvent.VK_LEFT, 0);
			waitFor(() -> frame.entryTable.getSelectedRow() == -1);
			assertSame(category, on(() -> frame.categoryList.getSelectedValue()));
		}
	}

	/**
	 * Runs on the event thread and refreshes the view, so the list and table show the new data
	 * before the next step.
	 */
	private static void fill(String category, String... titles) throws Exception {
		onEdt(() -> {
			app.addCategory(category, null, -1, true, true);
			for (String title : titles) {
				app.createEntry(title, "user-" + title, "www." + title + ".example", "pw-" + title, "", "",
						app.getCategoryByName(category), null, -1, null);
			}
			app.refreshView();
		});
	}

	private static void select(String category) throws Exception {
		onEdt(() -> frame.categoryList.setSelectedValue(app.getCategoryByName(category), true));
	}

	private static void selectRow(int row) throws Exception {
		onEdt(() -> {
			frame.entryTable.setRowSelectionInterval(row, row);
			frame.entryTable.setColumnSelectionInterval(1, 1);
		});
	}

	/** The titles in the table, top down. */
	private static List<String> rows() throws Exception {
		return on(() -> {
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < frame.entryTable.getRowCount(); i++) {
				// Column 0 holds the PasswordEntry itself, not text.
				titles.add(((PasswordEntry) frame.entryTable.getValueAt(i, 0)).getTitle());
			}
			return titles;
		});
	}

	/** The names in the category list, top down. */
	private static List<String> names() throws Exception {
		return on(() -> {
			List<String> names = new ArrayList<>();
			for (int i = 0; i < frame.categoryList.getModel().getSize(); i++) {
				names.add(((Category) frame.categoryList.getModel().getElementAt(i)).getName());
			}
			return names;
		});
	}

	private static Rectangle cellOf(String category) throws Exception {
		// Looked up by position in the shown list, which includes the three pseudo categories.
		int index = names().indexOf(category);
		return on(() -> frame.categoryList.getCellBounds(index, index));
	}

	private static Rectangle topOf(Rectangle r) {
		// A 4-pixel strip at the top of a cell, so a drop there goes before that cell.
		return new Rectangle(r.x, r.y, r.width, 4);
	}

	private static void popupAt(int row, String key) throws Exception {
		Rectangle cell = frame.entryTable.getCellRect(row, 1, true);
		// Both press and release are sent, so the popup opens whichever of the two the look and
		// feel treats as the trigger.
		mouse(frame.entryTable, MouseEvent.MOUSE_PRESSED, cell.x + 3, cell.y + 3, 1, MouseEvent.BUTTON3);
		mouse(frame.entryTable, MouseEvent.MOUSE_RELEASED, cell.x + 3, cell.y + 3, 1, MouseEvent.BUTTON3);
		choose(key);
	}

	/** Clicks the item of the popup menu shown. */
	private static void choose(String key) throws Exception {
		// Polls until a popup menu is showing and has an item with the localized text of the key.
		JMenuItem item = waitFor(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			return path.length == 0 || !((Component) path[0]).isShowing() ? null : components((JPopupMenu) path[0], JMenuItem.class,
					i -> app.getLocalizedString(key).equals(i.getText())).get(0);
		});
		// As a mouse click on the item does: the menu closes, then the item acts.
		SwingUtilities.invokeLater(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			// doClick(0) presses the item for no time at all.
			item.doClick(0);
		});
	}

	private static void doubleClick(int row, int column) throws Exception {
		Rectangle cell = frame.entryTable.getCellRect(row, column, true);
		mouse(frame.entryTable, MouseEvent.MOUSE_PRESSED, cell.x + 3, cell.y + 3, 2, MouseEvent.BUTTON1);
		mouse(frame.entryTable, MouseEvent.MOUSE_CLICKED, cell.x + 3, cell.y + 3, 2, MouseEvent.BUTTON1);
	}

	private static void mouse(Component c, int id, int x, int y, int clicks, int button) throws Exception {
		// The button mask is set only on the press, and popupTrigger is set for right-button
		// presses and releases but not clicks.
		int mask = id == MouseEvent.MOUSE_PRESSED ? InputEvent.getMaskForButton(button) : 0;
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, x, y, clicks,
				button == MouseEvent.BUTTON3 && id != MouseEvent.MOUSE_CLICKED, button)));
		// An empty task queued after the event returns only once that event has been handled.
		onEdt(() -> { });
	}

	/** Drags with the real mouse from the middle of one rectangle to the middle of another. */
	private static void drag(JComponent from, Rectangle start, JComponent to, Rectangle end) throws Exception {
		Point a = on(() -> screen(from, start));
		Point b = on(() -> screen(to, end));
		robot.mouseMove(a.x, a.y);
		robot.delay(200);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Twenty steps 30 ms apart; with integer division, a=(100,100) and b=(100,300) give
		// (100,200) at step 10 and b exactly at step 20.
		for (int i = 1; i <= 20; i++) {
			robot.delay(30);
			robot.mouseMove(a.x + (b.x - a.x) * i / 20, a.y + (b.y - a.y) * i / 20);
		}
		// The pauses give the drag and drop time to see the hover and finish the drop before the
		// event thread is flushed.
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(500);
		onEdt(() -> { });
	}

	private static Point screen(JComponent c, Rectangle r) {
		// The middle of the rectangle, turned into screen coordinates for the Robot.
		Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
		SwingUtilities.convertPointToScreen(p, c);
		return p;
	}

	private static void key(Component c, int code, int modifiers) {
		key(c, code, modifiers, KeyEvent.CHAR_UNDEFINED);
	}

	private static void key(Component c, int code, int modifiers, char character) {
		SwingUtilities.invokeLater(() -> {
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, character));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, code, character));
		});
	}

	private static String clipboard() throws Exception {
		// Throws if the clipboard holds no text.
		return on(() -> (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	private static Dialog dialog(String titleKey) throws Exception {
		String title = app.getLocalizedString(titleKey);
		return waitForWindow(Dialog.class, d -> title.equals(d.getTitle()));
	}

	private static void close(Window window) throws Exception {
		SwingUtilities.invokeLater(window::dispose);
		waitFor(() -> !window.isShowing());
	}

	/** The value computed on the event thread. */
	private static <T> T on(Callable<T> value) throws Exception {
		List<T> result = new ArrayList<>();
		onEdt(() -> {
			try {
				result.add(value.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return result.get(0);
	}
}
