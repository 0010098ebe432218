package de.sellatro.pwm;

import static de.sellatro.pwm.DialogEntryTest.answer;
import static de.sellatro.pwm.DialogEntryTest.choose;
import static de.sellatro.pwm.DialogEntryTest.escape;
import static de.sellatro.pwm.ProgramDriver.*;
import static org.junit.Assert.*;

import de.sellatro.cry.*;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.LocaleItem;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.beans.XMLDecoder;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings dialog as the Preferences menu opens it: its pages, Save, Cancel and Escape, the
 * input checks and the language and style files.
 */
public class SettingsDialogTest {

	private static File home;
	private static PasswordManager app;

	@BeforeClass
	public static void startProgram() throws Exception {
		home = newUserHome();
		app = startFirstRun(new File(home, "passwords.cry"), "Correct horse 1!");
		waitFor(() -> app.mainWindow.isShowing());
	}

	@Test
	public void saveAppliesThePagesToTheRunningProgramAndStoresThem() throws Exception {
		SettingsDialog dialog = open();
		tab(dialog, 1);
		onEdt(() -> {
			only(dialog, ClipboardTimeSettingsPanel.class, JSpinner.class).setValue(25);
			only(dialog, TimeTillLockPanel.class, JSlider.class).setValue(20);
			only(dialog, LockPinCodeSettingsPanel.class, JCheckBox.class).doClick();
			only(dialog, LockPinCodeSettingsPanel.class, JTextField.class).setText("2468");
		});
		tab(dialog, 4);
		onEdt(() -> {
			JCheckBox enabled = only(dialog, BackupSettingsPanel.class, JCheckBox.class);
			if (!enabled.isSelected()) {
				enabled.doClick();
			}
			components(dialog, JRadioButton.class, r -> r.getText().equals(app.getLocalizedString("Property_Label_Backup_Interval_Time"))).get(0).doClick();
			only(dialog, BackupSettingsPanel.class, JSlider.class).setValue(20);
			only(dialog, BackupDirectoryPanel.class, JTextField.class).setText(home.getPath());
		});
		tab(dialog, 5);
		onEdt(() -> only(dialog, PassGenPanel.class, JSpinner.class).setValue(21));
		save(dialog); // the lock time takes effect after a restart, which the program says
		closed(dialog);

		Properties now = Properties.getInstance();
		assertEquals(25, now.getClipboardTime().intValue());
		assertEquals(20, now.getTimeTillLock().intValue());
		assertEquals("2468", now.getLockPinCode());
		assertEquals(21, now.getPassGenLength().intValue());
		assertTrue(now.getBackupEnabled() && !now.getBackupIntervalSave());
		assertEquals(20, now.getBackupInterval().intValue());
		assertTrue(app.checkLockPin("2468".toCharArray()));
		assertEquals(25, stored().getClipboardTime().intValue());
		assertEquals(20, stored().getBackupInterval().intValue());

		// Reopened, the stored day count is shown as it is, not clamped to the range of saves; a
		// change left with Escape is dropped.
		SettingsDialog again = open();
		assertEquals(20, only(again, BackupSettingsPanel.class, JSlider.class).getValue());
		onEdt(() -> only(again, ClipboardTimeSettingsPanel.class, JSpinner.class).setValue(40));
		escape(again);
		assertEquals(25, Properties.getInstance().getClipboardTime().intValue());
		assertEquals("25 " + app.getLocalizedString("Property_Seconds"), only(open(), ClipboardTimeSettingsPanel.class, JSpinner.class).getValue());
		escape(again);
	}

	@Test
	public void refusedInputKeepsTheDialogOpenAndCancelDropsIt() throws Exception {
		String file = Properties.getInstance().getFilePath();
		SettingsDialog dialog = open();
		JTextField path = only(dialog, FilePathOption.class, JTextField.class);
		for (String refused : new String[] {" ", new File(home, "missing/x.cry").getPath()}) {
			onEdt(() -> path.setText(refused));
			save(dialog);
		}
		onEdt(() -> path.setText(file));

		// Dropbox switched on without an authorization is refused too (the internet options are on).
		tab(dialog, 2);
		assertTrue(Properties.getInstance().getInternetOptionsActive());
		onEdt(() -> only(dialog, DropboxPanel.class, JCheckBox.class).doClick());
		save(dialog);
		assertTrue(dialog.isShowing());
		onEdt(() -> only(dialog, ClipboardTimeSettingsPanel.class, JSpinner.class).setValue(50));
		click(dialog, app.getLocalizedString("Button_Cancel"));
		closed(dialog);
		assertFalse(Properties.getInstance().getClipboardTime() == 50);
		assertNull(Properties.getInstance().getDropboxAccessToken());
	}

	@Test
	public void addedLanguageAndStyleFilesBecomeSelectableAndAreSaved() throws Exception {
		File language = new File(home, "PWManager_fr.properties");
		Files.write(language.toPath(), "Button_Save=Enregistrer\n".getBytes("ISO-8859-1"));
		SettingsDialog dialog = open();
		add(components(dialog, LocaleOption.class, p -> true).get(0));
		choose(language);
		JComboBox<?> localeCombo = only(dialog, LocaleOption.class, JComboBox.class);
		Object french = waitFor(() -> item(localeCombo, i -> i instanceof LocaleItem && Locale.FRENCH.equals(((LocaleItem) i).getLocale())));

		add(components(dialog, LookAndFeelOption.class, p -> true).get(0));
		choose(styleJar(PlainLookAndFeel.class));
		JComboBox<?> styleCombo = only(dialog, LookAndFeelOption.class, JComboBox.class);
		Object plain = waitFor(() -> item(styleCombo, i -> "PlainLookAndFeel".equals(i)));
		// a second style file leaves the first one selectable
		add(components(dialog, LookAndFeelOption.class, p -> true).get(0));
		choose(styleJar(OtherLookAndFeel.class));
		waitFor(() -> item(styleCombo, i -> "OtherLookAndFeel".equals(i)));
		assertEquals(plain, item(styleCombo, i -> "PlainLookAndFeel".equals(i)));
		onEdt(() -> {
			localeCombo.setSelectedItem(french);
			styleCombo.setSelectedItem(plain);
		});
		save(dialog);
		closed(dialog);
		assertEquals("fr", Properties.getInstance().getLocal());
		assertEquals(PlainLookAndFeel.class.getName(), Properties.getInstance().getLaf());
		assertEquals("fr", stored().getLocal());
	}

	// --- helpers ---

	/** Presses Save and confirms the message it brings. */
	private static void save(SettingsDialog dialog) throws Exception {
		click(dialog, app.getLocalizedString("Button_Save"));
		answer(JOptionPane.OK_OPTION);
	}

	/** Opens the settings as the Preferences menu item does. */
	private static SettingsDialog open() throws Exception {
		DialogEntryTest.menu(app, "Menu_Properties");
		return waitForWindow(SettingsDialog.class);
	}

	/** Selects a tab and gives its switch animation the time it takes. */
	private static void tab(SettingsDialog dialog, int index) throws Exception {
		onEdt(() -> components(dialog, JTabbedPane.class, t -> true).get(0).setSelectedIndex(index));
		Thread.sleep(400);
	}

	/** The one component of that type in the first section of the given type. */
	private static <T extends Component> T only(Container root, Class<? extends Container> section, Class<T> type) {
		return components(components(root, section, s -> true).get(0), type, c -> true).get(0);
	}

	/** The settings as written to the settings file. */
	private static Properties stored() throws Exception {
		try (XMLDecoder decoder = new XMLDecoder(new FileInputStream(SettingsStore.getPropertiesFile()))) {
			return (Properties) decoder.readObject();
		}
	}

	/** Waits until the dialog is closed and the event that closed it has ended. */
	private static void closed(SettingsDialog dialog) throws Exception {
		waitFor(() -> !dialog.isShowing());
		onEdt(() -> { });
	}

	/** Clicks the section's icon button, which adds a file. */
	private static void add(Container section) {
		AbstractButton button = components(section, AbstractButton.class, b -> b.getText().isEmpty()).get(0);
		SwingUtilities.invokeLater(button::doClick);
	}

	private static Object item(JComboBox<?> combo, Predicate<Object> condition) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (condition.test(combo.getItemAt(i))) {
				return combo.getItemAt(i);
			}
		}
		return null;
	}

	/** The looks and feels of the style files. */
	public static class PlainLookAndFeel extends javax.swing.plaf.metal.MetalLookAndFeel {
	}

	public static class OtherLookAndFeel extends javax.swing.plaf.metal.MetalLookAndFeel {
	}

	/** A style file: a jar holding one look and feel. */
	private static File styleJar(Class<?> lookAndFeel) throws Exception {
		String name = lookAndFeel.getName().replace('.', '/') + ".class";
		File jar = new File(home, lookAndFeel.getSimpleName() + ".jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry(name));
			out.write(lookAndFeel.getResourceAsStream("/" + name).readAllBytes());
		}
		return jar;
	}
}
