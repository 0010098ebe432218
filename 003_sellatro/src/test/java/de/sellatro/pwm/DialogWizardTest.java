/*
 * Starts the program with no database, so the first-start wizard opens, and walks its pages by
 * clicking Next, Previous and Finish. page() waits until exactly one AnimatedOptionPanel is
 * showing and its slide has ended, and next() waits until a different page is returned, so every
 * step begins on a settled page. A check that fails shows a message box, which answer() closes,
 * and the wizard stays on the same page. The end state is read from the database path and from the
 * Properties singleton.
 */
package de.sellatro.pwm;

import static de.sellatro.pwm.DialogEntryTest.answer;
import static de.sellatro.pwm.ProgramDriver.*;
import static org.junit.Assert.*;

import com.renvitor.swing.animation.AnimatedPanel;

import de.sellatro.cry.*;
import de.sellatro.pwm.data.Properties;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.*;

import org.junit.Test;

/**
 * The first-start wizard, page by page: the checks of each page, the Dropbox page switched by the
 * internet option, and the settings it leaves.
 */
public class DialogWizardTest {

	private PasswordManager app;
	private WizardDialog wizard;

	@Test
	public void wizardChecksEachPageAndSkipsDropboxWithoutInternet() throws Exception {
		File home = newUserHome();
		// Starting with null opens the wizard instead of the main window.
		app = start(null);
		wizard = waitForWindow(WizardDialog.class);
		assertTrue(page() instanceof WelcomePanel);
		next();

		GeneralTab general = (GeneralTab) page();
		JTextField path = components(general, JTextField.class, f -> true).get(0);
		// Three paths are refused in turn: a blank one, the home directory itself, and a file
		// inside a folder that does not exist.
		for (String refused : new String[] {" ", home.getPath(), new File(home, "missing/db.cry").getPath()}) {
			onEdt(() -> path.setText(refused));
			button("Button_Next");
			answer(JOptionPane.OK_OPTION);
			// The empty task lets the page settle after the message box before it is compared.
			onEdt(() -> { });
			// The refused path is the message, so a failure shows which input got through.
			assertSame(refused, general, page());
		}
		File database = new File(home, "wizard.cry");
		onEdt(() -> path.setText(database.getPath()));
		next();

		// Without the internet options the Dropbox page is left out.
		InternetTab internet = (InternetTab) page();
		// Only boxes whose nearest AnimatedPanel ancestor is this page count, which skips boxes
		// inside nested animated panels.
		JCheckBox online = components(internet, JCheckBox.class,
				b -> SwingUtilities.getAncestorOfClass(AnimatedPanel.class, b) == internet).get(0);
		assertTrue(online.isSelected());
		// The internet option starts selected; clicking it turns it off.
		onEdt(online::doClick);
		next();
		assertTrue(page() instanceof PluginsPanel);
		next();
		assertTrue(page() instanceof MasterPasswordPanel);
		button("Button_Previous");
		waitFor(() -> page() instanceof PluginsPanel);
		button("Button_Previous");
		waitFor(() -> page() == internet);
		// With the option back on, the Dropbox page comes after the plugins page, which is why two
		// steps follow.
		onEdt(online::doClick);
		next();
		next();
		assertTrue(page() instanceof DropboxTab);
		next();

		// The master password must be typed twice alike; the fields are then emptied.
		List<JPasswordField> fields = components(page(), JPasswordField.class, f -> true);
		onEdt(() -> {
			fields.get(0).setText("Correct horse 1!");
			fields.get(1).setText("Other horse 1!");
		});
		button("Button_Finish");
		answer(JOptionPane.OK_OPTION);
		// A mismatch empties the fields, so the next Finish finds both empty.
		assertEquals(0, fields.get(0).getPassword().length);
		button("Button_Finish"); // both empty
		answer(JOptionPane.OK_OPTION);
		assertTrue(wizard.isShowing());
		onEdt(() -> fields.forEach(f -> f.setText("Correct horse 1!")));
		button("Button_Finish");
		// Finishing closes the wizard and shows the main window, using the database path typed
		// earlier.
		waitFor(() -> !wizard.isShowing() && app.mainWindow.isShowing());
		assertEquals(database.getPath(), app.getDatabaseFilePath());
		assertTrue(Properties.getInstance().getInternetOptionsActive());
	}

	/** The page shown once its slide has ended. */
	private AnimatedOptionPanel page() throws Exception {
		return waitFor(() -> {
			List<AnimatedOptionPanel> shown = components(wizard, AnimatedOptionPanel.class, Component::isShowing);
			// The lambda returns null while a slide is running or while two pages show at once, so
			// waitFor keeps polling.
			return shown.size() == 1 && !shown.get(0).isAnimationRunning() ? shown.get(0) : null;
		});
	}

	private void next() throws Exception {
		AnimatedOptionPanel before = page();
		button("Button_Next");
		// Waiting for a new page stops the next step from reading the page that is sliding out.
		waitFor(() -> page() != before);
	}

	private void button(String key) throws Exception {
		click(wizard, app.getLocalizedString(key));
	}
}
