package de.sellatro.pwm;

import static org.junit.Assert.assertEquals;

import de.sellatro.cry.PasswordQuestionDialog;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Leaving the program from the main window before the database was ever opened. */
public class MainWindowExitTest {

	@Test
	public void closingTheMainWindowAtTheLoginExitsTheProgram() throws Exception {
		File home = ProgramDriver.newUserHome();
		PasswordManager app = ProgramDriver.start(new File(home, "passwords.cry"));
		ProgramDriver.waitForWindow(PasswordQuestionDialog.class);
		AtomicInteger exitStatus = ProgramDriver.holdExit();
		try {
			// The close box: no tray icon exists yet, nothing is unsaved, the program ends.
			SwingUtilities.invokeLater(() -> app.mainWindow.dispatchEvent(new WindowEvent(app.mainWindow, WindowEvent.WINDOW_CLOSING)));
			ProgramDriver.waitFor(() -> exitStatus.get() != -1);
			assertEquals(0, exitStatus.get());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
