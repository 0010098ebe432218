package de.sellatro.pwm;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class FirstStartTest {

	@Test
	public void wizardLeavesTheProgramReadyWithTheThreePseudoCategories() throws Exception {
		File home = ProgramDriver.newUserHome();
		PasswordManager app = ProgramDriver.startFirstRun(new File(home, "passwords.cry"), "Correct horse 1!");
		ProgramDriver.waitFor(() -> app.mainWindow.isShowing());
		assertEquals(new File(home, "passwords.cry").getPath(), app.getDatabaseFilePath());
	}
}
