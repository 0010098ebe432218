/*
 * Drives one running program, started once for the whole class, through import, export, save with
 * automatic backups, manual backups, a master password change, and a restore followed by a failed
 * login. The jobs share the program, its home, database and backup folder, and each one builds on
 * what an earlier job left. Job2 expects the four entries job1 imported, and job4 and job6 use the
 * automatic backup job3 kept, so the name-ascending method order is required. Clicks that may open
 * a modal dialog are posted with invokeLater. The test thread then waits for windows and answers
 * message boxes by their text.
 */
package de.sellatro.pwm;

import static de.sellatro.pwm.ProgramDriver.click;
import static de.sellatro.pwm.ProgramDriver.components;
import static de.sellatro.pwm.ProgramDriver.onEdt;
import static de.sellatro.pwm.ProgramDriver.waitFor;
import static de.sellatro.pwm.ProgramDriver.waitForWindow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.opencsv.CSVReader;

import de.sellatro.cry.CryptoUtils;
import de.sellatro.cry.DatabaseFile;
import de.sellatro.cry.EntryStore;
import de.sellatro.cry.ImportDialog;
import de.sellatro.cry.MasterPasswordDialog;
import de.sellatro.cry.PasswordGenerator;
import de.sellatro.cry.PasswordQuestionDialog;
import de.sellatro.cry.SettingsDialog;
import de.sellatro.cry.TextInfoDialog;
import de.sellatro.cry.WaitDialog;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The storage jobs as a user runs them in one program after its first start: import, export,
 * save with its automatic backups, backups by hand, the master password, restore and login.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StorageJobsTest {

	/**
	 * The master password of the first run. Job3 and job6 write database files keyed by its hash,
	 * and job5 types it as the current password.
	 */
	private static final String MASTER = "Correct horse 1!";
	/**
	 * Look-and-feel keys of the option pane button texts. They are resolved through UIManager, so
	 * the clicks match whatever labels the current look and feel shows.
	 */
	private static final String OK = "OptionPane.okButtonText";
	private static final String YES = "OptionPane.yesButtonText";
	/**
	 * Set once in firstStart and read by every job.
	 */
	private static File home;
	private static File database;
	private static File backups;
	private static PasswordManager app;

	/**
	 * Runs before all jobs. The first run creates the database with MASTER, then the shared
	 * settings turn internet options off and send backups to the backups folder that job3, job4
	 * and job6 inspect.
	 */
	@BeforeClass
	public static void firstStart() throws Exception {
		home = ProgramDriver.newUserHome();
		database = new File(home, "passwords.cry");
		backups = new File(home, "backups");
		app = ProgramDriver.startFirstRun(database, MASTER);
		waitFor(() -> app.mainWindow.isShowing());
		Properties settings = Properties.getInstance();
		settings.setInternetOptionsActive(false);
		settings.setBackupEnabled(true);
		settings.setBackupDirectory(backups.getPath());
	}

	@Test
	public void job1ImportAddsEveryFieldOfTheXmlEntries() throws Exception {
		File xml = new File(home, "export.xml");
		String entry = "<entry><title>Webmail</title><username>alice</username><password>pa55</password>"
				+ "<url>mail.example.org</url><comment>one&#13;&#10;two</comment><expiry>2030-01-02T03:04:05Z</expiry>"
				+ "<created>2020-01-02T03:04:05Z</created><modification>2021-01-02T03:04:05Z</modification>"
				+ "<information><field><key>PIN</key><value>1234</value></field><field><key>Q</key><value>A</value></field>"
				+ "</information></entry>";
		// Three copies of one entry in group Mail and one entry in group MAIL. The test expects
		// all four to land in the single category Mail, with repeated titles renamed Webmail,
		// Webmail_1 and Webmail_1_2.
		Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><export><groups><group><name>Mail</name><entrys>"
				+ entry + "\n  " + entry + "\n  " + entry + "</entrys></group><group><name>MAIL</name><entrys><entry><title>Second</title></entry>"
				+ "</entrys></group></groups></export>").getBytes("UTF-8"));
		// Only posts the click; the chooser appears later on the event thread.
		menu("Import");
		// The file chooser sits inside a JDialog, so that window is found by the ImportDialog
		// component it contains.
		JDialog open = waitForWindow(JDialog.class, d -> !components(d, ImportDialog.class, c -> true).isEmpty());
		ImportDialog chooser = components(open, ImportDialog.class, c -> true).get(0);
		onEdt(() -> {
			chooser.setSelectedFile(xml);
			chooser.approveSelection();
		});
		// The import finishes after the chooser is approved, so the test waits until the category
		// exists and holds all four entries.
		waitFor(() -> app.getCategoryByName("Mail") != null && app.getEntries(app.getCategoryByName("Mail")).length == 4);
		assertEquals(Arrays.asList("Second", "Webmail", "Webmail_1", "Webmail_1_2"), Arrays.stream(app.getEntries(
				app.getCategoryByName("Mail"))).map(PasswordEntry::getTitle).sorted().collect(Collectors.toList()));
		// The main window's category list is checked through its model, waiting until Mail appears
		// there too.
		waitFor(() -> ((DefaultListModel<?>) app.mainWindow.categoryList.getModel()).contains(app.getCategoryByName("Mail")));

		PasswordEntry imported = app.passwordStore.getEntryByName("Webmail");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The stored password is encrypted, so it is read back through decryptString. The
		// &#13;&#10; escapes in the XML become a CR LF pair in the notes.
		assertEquals(Arrays.asList("alice", "mail.example.org", "pa55", "one\r\ntwo"),
				Arrays.asList(imported.getUsername(), imported.getUrl(), app.decryptString(imported.getPassword()), imported.getNotes()));
		// The XML's created time is expected as the modified date and its modification time as the
		// accessed date. Both are compared as local times parsed without a zone.
		assertEquals(format.parse("2030-01-02 03:04:05"), imported.getExpiry());
		assertEquals(format.parse("2020-01-02 03:04:05"), imported.getModified());
		assertEquals(format.parse("2021-01-02 03:04:05"), imported.getAccessed());
		// The custom fields keep the order in which the XML lists them.
		assertEquals("{PIN=1234, Q=A}", imported.getCustomFields().toString());
		// The strength is worked out from the imported password, since the XML carries none.
		assertEquals(PasswordGenerator.estimateStrength("pa55"), imported.getStrength());
	}

	@Test
	public void job2ExportShowsEveryEntryAsCsv() throws Exception {
		menu("Export");
		TextInfoDialog dialog = waitForWindow(TextInfoDialog.class);
		String csv = components(dialog, JTextArea.class, a -> true).get(0).getText();
		// The CSV is parsed with opencsv. Five rows are one header plus the four entries job1
		// imported.
		List<String[]> rows = new CSVReader(new StringReader(csv)).readAll();
		assertEquals(Arrays.asList("category", "title", "username", "website", "pwd", "comment", "keyValues"), Arrays.asList(rows.get(0)));
		assertEquals(5, rows.size());
		String[] webmail = rows.stream().filter(r -> r[1].equals("Webmail")).findFirst().get();
		// The CR LF of the note comes out as a single LF, and custom fields are written as quoted
		// key=value pairs joined by " - ".
		assertEquals(Arrays.asList("Mail", "Webmail", "alice", "mail.example.org", "pa55", "one\ntwo", "'PIN'='1234' - 'Q'='A'"),
				Arrays.asList(webmail));
		// Disposed on the event thread so the dialog is gone before the next job opens its own.
		onEdt(dialog::dispose);
	}

	@Test
	public void job3SaveMakesTheAutomaticBackupWhenItIsDue() throws Exception {
		// the file as an earlier save leaves it; the write itself rests on the session key, which the
		// hidden algorithm name leaves unset, so each save here ends in the program's error message
		DatabaseFile.save(app.passwordStore, CryptoUtils.sha512OfChars(MASTER.toCharArray()), database);
		Properties settings = Properties.getInstance();
		settings.setBackupIntervalSave(true);
		// With the interval counted in saves and the count starting at 0, the first save makes a
		// backup and leaves the count at 2. The next save, made through the menu, makes none, and
		// the third makes one again, so a backup follows every second save whichever way the user
		// saves.
		settings.setBackupInterval(2);
		settings.setBackupSaveCount(0);
		save(false);
		assertEquals(1, takeAutomaticBackups());
		assertEquals(Integer.valueOf(2), settings.getBackupSaveCount());
		save(true);
		assertEquals(0, takeAutomaticBackups());
		save(false);
		assertEquals(1, takeAutomaticBackups());

		// Now counted in days. A last backup one day ago with an interval of two days gives no
		// backup, while three days ago gives one.
		settings.setBackupIntervalSave(false);
		settings.setBackupInterval(2);
		settings.setLastBackup(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
		save(false);
		assertEquals(0, takeAutomaticBackups());
		settings.setLastBackup(new Date(System.currentTimeMillis() - 3 * 24L * 3600 * 1000));
		save(false);
		// This automatic backup is not deleted; job4 and job6 rely on it.
		File[] made = backups.listFiles((d, n) -> n.contains("-AUT-"));
		assertEquals(1, made.length);
		// The backup is a byte-for-byte copy of the database file, and the time of the last backup
		// is set to within a minute of now.
		assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(made[0].toPath()));
		assertTrue(System.currentTimeMillis() - settings.getLastBackup().getTime() < 60000);
	}

	@Test
	public void job4BackupsAreCreatedListedAndDeleted() throws Exception {
		SettingsDialog settings = openBackupSettings();
		click(settings, "Create backup");
		answer("The backup was created.", OK);
		// The lambda yields null until exactly one -MAN- file exists, then that file.
		File manual = waitFor(() -> {
			File[] found = backups.listFiles((d, n) -> n.contains("-MAN-"));
			return found.length == 1 ? found[0] : null;
		});
		// a file of an unknown type sorts first but can't be shown
		File unknown = new File(backups, "Cryptonify-2.3.1-XYZ-99999999-.cryb");
		// One byte of content, with a name whose type is not known.
		Files.write(unknown.toPath(), new byte[] {1});
		click(settings, "Manage backups");
		BackupDialog dialog = waitForWindow(BackupDialog.class);
		// The two rows are the manual backup and the automatic one job3 kept.
		assertEquals(2, dialog.backupTable.getRowCount());
		selectRow(dialog, "MAN");
		// The popup menu's second item is clicked through invokeLater because it opens a modal
		// confirmation.
		SwingUtilities.invokeLater(() -> ((JMenuItem) dialog.popupMenu.getComponent(1)).doClick());
		answer("Do you really want to delete", YES);
		// Only the manual backup is deleted; the unknown file and the automatic backup stay, and
		// the table shrinks to one row.
		waitFor(() -> !manual.exists());
		assertTrue(unknown.exists());
		assertEquals(1, backups.listFiles((d, n) -> n.contains("-AUT-")).length);
		waitFor(() -> dialog.backupTable.getRowCount() == 1);
		click(dialog, "Close");
		waitFor(() -> !dialog.isShowing());
		click(settings, "Cancel");
		waitFor(() -> !settings.isShowing());
	}

	@Test
	public void job5MasterPasswordChangeChecksTheConfirmation() throws Exception {
		menu("Change master password");
		MasterPasswordDialog dialog = waitForWindow(MasterPasswordDialog.class);
		// Used in order as current password, new password and confirmation.
		List<JPasswordField> fields = components(dialog, JPasswordField.class, f -> true);
		onEdt(() -> {
			fields.get(0).setText(MASTER);
			fields.get(1).setText("New horse 2!");
			fields.get(2).setText("New horse 3!");
		});
		click(dialog, "OK");
		// A confirmation that differs from the new password brings this message and keeps the
		// dialog open.
		answer("The passwords do not match", OK);
		assertTrue(dialog.isShowing());
		onEdt(() -> {
			fields.get(0).setText(MASTER);
			fields.get(1).setText("New horse 2!");
			fields.get(2).setText("New horse 2!");
			// setText fires no key events, so a key release is dispatched by hand to make the
			// dialog rate the new password. The test expects a very good rating.
			fields.get(1).dispatchEvent(new KeyEvent(fields.get(1), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_EXCLAMATION_MARK, '!'));
		});
		assertEquals(app.getLocalizedString("PWD_Strength_VG"), components(dialog, JProgressBar.class, b -> true).get(0).getString());
		click(dialog, "OK");
		waitFor(() -> !dialog.isShowing());
		// The new master password only marks the data as changed; nothing is written yet.
		assertTrue(app.hasUnsavedChanges());
	}

	@Test
	public void job6RestoreReplacesTheDatabaseAndTheLoginRefusesAWrongPassword() throws Exception {
		// The automatic backup job3 kept and job4 left in place.
		File automatic = backups.listFiles((d, n) -> n.contains("-AUT-"))[0];
		// Overwrites the database with an empty store, so the restored content and the recovery
		// copy of the replaced file can be told apart.
		DatabaseFile.save(new EntryStore(), CryptoUtils.sha512OfChars(MASTER.toCharArray()), database);
		byte[] replaced = Files.readAllBytes(database.toPath());
		SettingsDialog settings = openBackupSettings();
		click(settings, "Manage backups");
		BackupDialog dialog = waitForWindow(BackupDialog.class);
		selectRow(dialog, "AUT");
		click(dialog, "Restore");
		answer("Do you really want to restore", YES);
		// the save before the restore ends in the program's error message (see job3)
		waitFor(() -> {
			dismissMessages();
			return shown(PasswordQuestionDialog.class);
		});
		PasswordQuestionDialog login = waitForWindow(PasswordQuestionDialog.class);
		// After the restore, the database equals the automatic backup, the replaced file is kept
		// once as a -RCV- backup, and the settings dialog has closed.
		assertArrayEquals(Files.readAllBytes(automatic.toPath()), Files.readAllBytes(database.toPath()));
		File[] recovered = backups.listFiles((d, n) -> n.contains("-RCV-"));
		assertEquals(1, recovered.length);
		assertArrayEquals(replaced, Files.readAllBytes(recovered[0].toPath()));
		assertFalse(settings.isShowing());

		JPasswordField password = components(login, JPasswordField.class, f -> true).get(0);
		onEdt(() -> password.setText("wrong password"));
		click(login, "OK");
		// A wrong password keeps the login open, and its OK button then shows the tries left. The
		// program holds no categories at this point.
		waitFor(() -> components(login, AbstractButton.class, b -> b.getText().equals("OK (2 tries left)")).size() == 1);
		assertTrue(login.isShowing());
		assertEquals(0, app.getCategories().length);
	}

	/** Clicks the menu item with this text in the main window's menus. */
	private static void menu(String text) throws Exception {
		// Only the items directly inside each menu's popup are searched. A missing item fails the
		// job with an AssertionError.
		for (JMenu menu : components(app.mainWindow, JMenu.class, m -> true)) {
			for (Component item : menu.getMenuComponents()) {
				if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
					// Posted and returned at once, because the item may open a modal dialog that
					// would block the test thread.
					SwingUtilities.invokeLater(((JMenuItem) item)::doClick);
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Saves with the toolbar button or the menu and answers the messages until the save has ended. */
	private static void save(boolean byMenu) throws Exception {
		if (byMenu) {
			menu("Save");
		} else {
			// The toolbar's save button is found by its tooltip text.
			SwingUtilities.invokeLater(components(app.mainWindow, AbstractButton.class, b -> "Save".equals(b.getToolTipText())).get(0)::doClick);
		}
		// Waits first for a wait dialog or a message box to appear, so the next wait can't end
		// before the save has begun.
		waitForWindow(Window.class, w -> w instanceof WaitDialog || w instanceof JDialog && !components((JDialog) w, JOptionPane.class, p -> true).isEmpty());
		// Then keeps answering message boxes until no wait dialog is showing.
		waitFor(() -> {
			dismissMessages();
			return !shown(WaitDialog.class);
		});
	}

	private static boolean shown(Class<? extends Window> type) {
		return Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing());
	}

	/** Answers the message boxes shown (a failed save reports its error in one). */
	private static void dismissMessages() throws Exception {
		// Each showing dialog that holds an option pane is closed with its OK button. The loop
		// waits for it to close before looking at the next window.
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof JDialog && !components((Container) window, JOptionPane.class, p -> true).isEmpty()) {
				click((Container) window, UIManager.getString(OK));
				waitFor(() -> !window.isShowing());
			}
		}
	}

	/** Number of new automatic backups, which are then removed so that the next one can be told. */
	private static int takeAutomaticBackups() {
		// Each file must delete, so a file that can't be removed fails the job instead of being
		// counted again later.
		File[] made = backups.listFiles((d, n) -> n.contains("-AUT-"));
		for (File file : made) {
			assertTrue(file.delete());
		}
		return made.length;
	}

	/** Waits for a message box with this text and presses the button of this look-and-feel key. */
	private static void answer(String message, String buttonKey) throws Exception {
		// The message is compared through String.valueOf, since an option pane's message need not
		// be a String.
		JDialog box = waitForWindow(JDialog.class, d -> !components(d, JOptionPane.class,
				p -> String.valueOf(p.getMessage()).contains(message)).isEmpty());
		click(box, UIManager.getString(buttonKey));
		waitFor(() -> !box.isShowing());
	}

	private static SettingsDialog openBackupSettings() throws Exception {
		menu("Preferences");
		SettingsDialog settings = waitForWindow(SettingsDialog.class);
		JTabbedPane tabs = components(settings, JTabbedPane.class, t -> true).get(0);
		// The Backup tab is found by its title, not by its position.
		onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Backup")));
		return settings;
	}

	private static void selectRow(BackupDialog dialog, String type) throws Exception {
		onEdt(() -> {
			// Column 2 holds the backup type. Each match replaces the selection, so when several
			// rows match, the last one stays selected.
			for (int row = 0; row < dialog.backupTable.getRowCount(); row++) {
				if (dialog.backupTable.getValueAt(row, 2).toString().startsWith(type)) {
					dialog.backupTable.setRowSelectionInterval(row, row);
				}
			}
		});
	}
}
