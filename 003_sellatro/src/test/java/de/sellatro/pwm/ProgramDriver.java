package de.sellatro.pwm;

import de.sellatro.cry.AnimatedOptionPanel;
import de.sellatro.cry.GeneralTab;
import de.sellatro.cry.WizardDialog;
import de.sellatro.pwm.data.Properties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;

/**
 * Drives the program as a user would, for the tests: starts it as Cryptonify does, finds shown
 * windows and their components, types and clicks on the event thread.
 */
public final class ProgramDriver {

	public static final long TIMEOUT = 30000;

	private ProgramDriver() {
	}

	/** A new empty user home, so that no run touches real settings. */
	public static File newUserHome() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		return home;
	}

	/**
	 * Starts the program on the event thread as Cryptonify.main does (its constructor blocks in
	 * the first modal dialog); returns the program once its main window exists.
	 */
	public static PasswordManager start(File databaseFile) throws Exception {
		SwingUtilities.invokeLater(() -> {
			if (databaseFile == null) {
				new PasswordManager();
			} else {
				new PasswordManager(databaseFile);
			}
		});
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof MainFrame && ((MainFrame) window).context != null) {
					return ((MainFrame) window).context;
				}
			}
			return null;
		});
	}

	/**
	 * First start: goes through the wizard with the given database file and master password and
	 * returns the ready program.
	 */
	public static PasswordManager startFirstRun(File databaseFile, String masterPassword) throws Exception {
		PasswordManager app = start(null);
		WizardDialog wizard = waitForWindow(WizardDialog.class);
		AnimatedOptionPanel page = shownPage(wizard, null);
		while (true) {
			List<JPasswordField> passwordFields = components(page, JPasswordField.class, f -> true);
			List<JTextField> pathFields = components(page, JTextField.class, f -> !(f instanceof JPasswordField));
			if (!passwordFields.isEmpty()) {
				onEdt(() -> passwordFields.forEach(f -> f.setText(masterPassword)));
				click(wizard, "Finish");
				waitFor(() -> !wizard.isShowing());
				return app;
			}
			if (page instanceof GeneralTab) {
				onEdt(() -> pathFields.get(0).setText(databaseFile.getPath()));
			}
			click(wizard, "Next");
			page = shownPage(wizard, page);
		}
	}

	/**
	 * First start in a new user home with passwords.cry; returns once the main window shows, with
	 * the internet options (update check, Dropbox) off.
	 */
	public static PasswordManager startWithNewDatabase() throws Exception {
		PasswordManager app = startFirstRun(new File(newUserHome(), "passwords.cry"), "Correct horse 1!");
		waitFor(() -> app.mainWindow.isShowing());
		Properties.getInstance().setInternetOptionsActive(false);
		return app;
	}

	/** The wizard page shown once a page switch to another than previous has ended. */
	static AnimatedOptionPanel shownPage(WizardDialog wizard, AnimatedOptionPanel previous) throws Exception {
		return waitFor(() -> {
			List<AnimatedOptionPanel> shown = components(wizard, AnimatedOptionPanel.class, Component::isShowing);
			return shown.size() == 1 && shown.get(0) != previous && !shown.get(0).isAnimationRunning() ? shown.get(0) : null;
		});
	}

	public static <T extends Window> T waitForWindow(Class<T> type) throws Exception {
		return waitForWindow(type, w -> true);
	}

	public static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> condition) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing() && condition.test(type.cast(window))) {
					return type.cast(window);
				}
			}
			return null;
		});
	}

	/** Polls until the value is non-null and not false. */
	public static <T> T waitFor(Callable<T> value) throws Exception {
		long deadline = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			T result = value.call();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	public static <T extends Component> List<T> components(Container root, Class<T> type, Predicate<T> condition) {
		List<T> found = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && condition.test(type.cast(child))) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(components((Container) child, type, condition));
			}
		}
		return found;
	}

	/** Clicks the shown, enabled button with this text, later on the event thread (a modal dialog may open). */
	public static void click(Container root, String text) throws Exception {
		AbstractButton button = waitFor(() -> {
			List<AbstractButton> buttons = components(root, AbstractButton.class,
					b -> text.equals(b.getText()) && b.isShowing() && b.isEnabled());
			return buttons.isEmpty() ? null : buttons.get(0);
		});
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Holds System.exit until System.setSecurityManager(null): the returned value gets the exit
	 * status (-1 until then). Skips the test where a security manager can't be set.
	 */
	public static AtomicInteger holdExit() {
		AtomicInteger exitStatus = new AtomicInteger(-1);
		try {
			System.setSecurityManager(new SecurityManager() {
				@Override
				public void checkPermission(Permission perm) {
				}

				@Override
				public void checkExit(int status) {
					exitStatus.set(status);
					throw new SecurityException("exit held for the test");
				}
			});
		} catch (UnsupportedOperationException e) {
			Assume.assumeNoException("exit can't be held on this Java", e);
		}
		return exitStatus;
	}

	public static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}
}
