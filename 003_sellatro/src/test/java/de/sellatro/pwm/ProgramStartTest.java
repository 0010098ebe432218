/*
 * Starts the program against an empty temporary home folder. It passes once a wizard dialog is
 * showing, and fails after polling every open window for thirty seconds without seeing one.
 */
package de.sellatro.pwm;

import static org.junit.Assert.assertTrue;

import de.sellatro.cry.WizardDialog;

import java.awt.Window;
import java.nio.file.Files;

import org.junit.Test;

public class ProgramStartTest {

	@Test
	public void firstStartOpensTheWizard() throws Exception {
		// Set before main runs, so the program reads and writes its files in a new, empty folder.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Cryptonify.main(new String[0]);
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			for (Window window : Window.getWindows()) {
				if (window instanceof WizardDialog && window.isShowing()) {
					return;
				}
			}
			Thread.sleep(100);
		}
		assertTrue("no wizard shown", false);
	}
}
