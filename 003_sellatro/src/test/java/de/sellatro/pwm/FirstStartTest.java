/*
 * Drives the first-start wizard the way a user would, then checks the program it leaves behind.
 * The program starts with no database file, and the loop presses Next page by page. On the
 * GeneralTab page it sets the database path. It stops at the first page that has password fields,
 * fills them, checks the strength label and presses Finish. The test then checks that the main
 * window lists the three pseudo categories, that the chosen path is in use and unsaved, and that
 * the settings file holds the path and gives it back when reloaded.
 */
package de.sellatro.pwm;

import static de.sellatro.pwm.ProgramDriver.click;
import static de.sellatro.pwm.ProgramDriver.components;
import static de.sellatro.pwm.ProgramDriver.onEdt;
import static de.sellatro.pwm.ProgramDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.sellatro.cry.AnimatedOptionPanel;
import de.sellatro.cry.GeneralTab;
import de.sellatro.cry.SettingsStore;
import de.sellatro.cry.WizardDialog;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.Properties;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.Test;

public class FirstStartTest {

	@Test
	public void wizardLeavesTheProgramReadyWithTheThreePseudoCategories() throws Exception {
		File home = ProgramDriver.newUserHome();
		File database = new File(home, "passwords.cry");
		// No database file is passed, so the test expects the wizard window to open instead of a
		// login.
		PasswordManager app = ProgramDriver.start(null);
		WizardDialog wizard = ProgramDriver.waitForWindow(WizardDialog.class);
		AnimatedOptionPanel page = ProgramDriver.shownPage(wizard, null);
		// The only way out is the page with password fields; every other page is left with Next.
		while (true) {
			List<JPasswordField> passwords = components(page, JPasswordField.class, f -> true);
			if (!passwords.isEmpty()) {
				JProgressBar strength = components(page, JProgressBar.class, b -> true).get(0);
				onEdt(() -> {
					passwords.forEach(f -> f.setText("Correct horse 1!"));
					// setText fires no key event, so a key release is dispatched as typing would
					// send it, before the strength bar is read below.
					passwords.get(0).dispatchEvent(new KeyEvent(passwords.get(0), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_1, '!'));
				});
				assertEquals(app.getLocalizedString("PWD_Strength_VG"), strength.getString());
				click(wizard, "Finish");
				break;
			}
			if (page instanceof GeneralTab) {
				JTextField path = components(page, JTextField.class, f -> true).get(0);
				onEdt(() -> path.setText(database.getPath()));
			}
			click(wizard, "Next");
			page = ProgramDriver.shownPage(wizard, page);
		}
		// The wizard must be gone and the main window shown before its category list is read.
		waitFor(() -> !wizard.isShowing() && app.mainWindow.isShowing());

		DefaultListModel<?> shown = (DefaultListModel<?>) app.mainWindow.categoryList.getModel();
		// The same objects the program hands out are compared here, in the order All, Favorites,
		// Search.
		assertEquals(Arrays.asList(app.getAllCategory(), app.getFavoriteCategory(), app.getSearchCategory()),
				Arrays.asList(shown.toArray()));
		List<String> names = new ArrayList<>();
		for (Object category : shown.toArray()) {
			names.add(((Category) category).getName());
			assertNotNull(((Category) category).getIcon());
		}
		assertEquals(Arrays.asList("All", "Favorites", "Search"), names);
		assertEquals(database.getPath(), app.getDatabaseFilePath());
		assertTrue("the new database is written with the next save", app.hasUnsavedChanges());

		// the settings are written now and read at the next start
		File settings = SettingsStore.getPropertiesFile();
		assertTrue(new String(Files.readAllBytes(settings.toPath()), "UTF-8").contains(database.getPath()));
		// A fresh Properties instance is set so that load must read the file rather than reuse
		// settings already in memory.
		Properties.setInstance(new Properties());
		assertEquals(database.getPath(), SettingsStore.load(true).getFilePath());
	}
}
