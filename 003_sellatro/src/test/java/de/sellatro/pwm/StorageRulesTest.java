/*
 * Checks the storage classes directly, with no window open. A database file is written and read
 * back with the right hash and with a wrong one. Entries are moved, renamed and cloned within an
 * EntryStore. Backup files are named, listed and restored, the settings file is written with its
 * secrets encoded, and the password generator and strength estimate are exercised. All tests share
 * one temporary home, and the backup, settings and generator tests change the shared Properties
 * instance.
 */
package de.sellatro.pwm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.sellatro.cry.BackupType;
import de.sellatro.cry.BackupUtils;
import de.sellatro.cry.CryptoUtils;
import de.sellatro.cry.DatabaseFile;
import de.sellatro.cry.EntryStore;
import de.sellatro.cry.PasswordGenerator;
import de.sellatro.cry.SettingsStore;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.data.PwdStrength;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the storage jobs rest on: the database file, backup files, the settings file and the
 * password generator.
 */
public class StorageRulesTest {

	private static File home;

	@BeforeClass
	public static void newHome() throws Exception {
		// Made once for the class; each test writes its files under it.
		home = ProgramDriver.newUserHome();
	}

	@Test
	public void databaseFileKeepsEveryPartAndRefusesAnotherHash() throws Exception {
		EntryStore store = new EntryStore();
		// A single coloured pixel lets the test check that the image survives the file, for both
		// the group and the entry.
		BufferedImage icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		icon.setRGB(3, 4, 0xff123456);
		Category mail = new Category("Mail", icon);
		store.addGroup(mail);
		store.addGroup(new Category("Bank", null));
		LinkedHashMap<String, String> fields = new LinkedHashMap<>();
		fields.put("PIN", "1234");
		fields.put("Question", "Pet");
		PasswordEntry entry = new PasswordEntry("Webmail", "alice", "https://mail.example.org", "s3cret!", 7,
				"first line\nsecond", PwdStrength.MIDDLE, icon, "", new Date(1600000000000L), fields);
		entry.setModified(new Date(1600000100000L));
		entry.setAccessed(new Date(1600000200000L));
		Map<String, byte[]> extras = new LinkedHashMap<>();
		// A -1 byte checks that extras keep bytes of every value, not only positive ones.
		extras.put("contract.pdf", new byte[] {1, 2, 3, -1});
		entry.setExtras(extras);
		store.addEntryToGroup("Mail", entry);
		store.addEntryToGroup("Bank", new PasswordEntry("Bank", "bob", "", "pw", "", PwdStrength.LOW, null, "", null));
		store.addFavorite(entry);
		// A plugin entry with its id, name and key, all three read back below.
		store.addPluginEntry(42L, "firefox", "plugin-key");
		// The file is keyed by the SHA-512 hash of the master password; only the same hash opens
		// it again.
		byte[] hash = CryptoUtils.sha512OfChars("master".toCharArray());
		File file = new File(home, "round.cry");
		DatabaseFile.save(store, hash, file);

		EntryStore loaded = new EntryStore();
		// A successful load returns true and leaves the store with no pending changes.
		assertTrue(DatabaseFile.load(loaded, hash, file, null, null));
		assertFalse(loaded.hasChanges());
		Category[] groups = loaded.getSortedGroups();
		// The groups are expected in the order they were added, Mail before Bank.
		assertEquals("Mail", groups[0].getName());
		assertEquals("Bank", groups[1].getName());
		assertEquals(0xff123456, groups[0].getIcon().getRGB(3, 4));
		assertNull(groups[1].getIcon());
		PasswordEntry read = loaded.getEntryByName("Webmail");
		assertEquals("Mail", loaded.getGroupOf(read).getName());
		assertEquals(Arrays.asList("alice", "https://mail.example.org", "s3cret!", "first line\nsecond"),
				Arrays.asList(read.getUsername(), read.getUrl(), read.getPassword(), read.getNotes()));
		assertEquals(PwdStrength.MIDDLE, read.getStrength());
		assertEquals(new Date(1600000000000L), read.getExpiry());
		assertEquals(new Date(1600000100000L), read.getModified());
		assertEquals(new Date(1600000200000L), read.getAccessed());
		assertEquals(fields, read.getCustomFields());
		assertArrayEquals(new byte[] {1, 2, 3, -1}, read.getExtras().get("contract.pdf"));
		assertEquals(0xff123456, read.getIcon().getRGB(3, 4));
		assertEquals(Collections.singletonList("Webmail"), loaded.getFavoriteNames());
		assertEquals(Collections.singletonMap(42L, "firefox"), loaded.getPluginEntries());
		assertEquals("plugin-key", loaded.getPluginKey(42L));

		EntryStore refused = new EntryStore();
		// A different hash makes load return false and leaves the store empty.
		assertFalse(DatabaseFile.load(refused, CryptoUtils.sha512OfChars("wrong".toCharArray()), file, null, null));
		assertEquals(0, refused.getAllEntries().length);
	}

	@Test
	public void entriesKeepTheirPlaceAndDataWhenMovedRenamedClonedOrSorted() {
		EntryStore store = new EntryStore();
		store.addGroup(new Category("Mail", null));
		// createGroup returns true for a new name, and the new group follows Mail.
		assertTrue(store.createGroup("Bank"));
		assertEquals("Bank", store.getSortedGroups()[1].getName());

		PasswordEntry entry = new PasswordEntry("Webmail", null, null, "pw", null, PwdStrength.LOW, null, "", null);
		store.addEntryToGroup("Mail", entry);
		store.addFavorite(entry);
		// A move to a category that does not exist returns false and leaves the entry in Mail.
		assertFalse("no such category", store.changeEntryGroup(entry, "Mail", "Missing"));
		assertEquals("Mail", store.getGroupOf(entry).getName());
		// The favourites follow the rename: their names list shows the new title, and the
		// favourite entry is the same object.
		assertTrue(store.renameEntryWithinGroup(entry, "Mail", "Webmail 2"));
		assertEquals(Collections.singletonList("Webmail 2"), store.getFavoriteNames());
		assertArrayEquals(new PasswordEntry[] {entry}, store.getFavoriteEntries());

		LinkedHashMap<String, String> fields = new LinkedHashMap<>();
		fields.put("PIN", "1234");
		entry.setCustomFields(fields);
		entry.setExtras(Collections.singletonMap("contract.pdf", new byte[] {1}));
		// A clone keeps the custom fields and the names of the extras.
		PasswordEntry copy = (PasswordEntry) entry.clone();
		assertEquals(fields, copy.getCustomFields());
		assertEquals(entry.getExtras().keySet(), copy.getExtras().keySet());

		// a missing username, website or note sorts as an empty one
		PasswordEntry other = new PasswordEntry("Other", "bob", "shop.example.org", "pw", "note", PwdStrength.LOW, null, "", null);
		// Each index compares a null value of entry with a non-empty one of other, and the null
		// side is expected to sort first.
		for (int field : new int[] {2, 3, 5}) {
			assertTrue(entry.compareByField(other, field) < 0);
		}
	}

	@Test
	public void backupsAreNamedAfterFileVersionTypeAndMinuteAndListedNewestFirst() throws Exception {
		File folder = new File(home, "backups");
		// Points the shared settings at a new folder, which createBackup writes into.
		Properties.getInstance().setBackupDirectory(folder.getPath());
		File database = new File(home, "backup-source.cry");
		DatabaseFile.save(new EntryStore(), CryptoUtils.sha512OfChars("x".toCharArray()), database);
		// Minutes since the epoch; together with the later reading it brackets the minute in the
		// backup name.
		long before = System.currentTimeMillis() / 60000;
		BackupUtils.createBackup(database, BackupType.MANUAL);
		BackupUtils.createBackup(database, BackupType.MANUAL);
		File[] made = folder.listFiles();
		assertEquals("the same content in the same minute is kept once", 1, made.length);
		// The name ends in "-.cryb", so splitting on "-" gives Cryptonify, the program version,
		// the type code MAN, the minute count and ".cryb".
		String[] parts = made[0].getName().split("-");
		assertEquals(Arrays.asList("Cryptonify", PasswordManager.programVersion, "MAN"), Arrays.asList(parts).subList(0, 3));
		assertTrue(Long.parseLong(parts[3]) >= before && Long.parseLong(parts[3]) <= System.currentTimeMillis() / 60000);
		assertEquals(".cryb", parts[4]);
		assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(made[0].toPath()));

		// Two well-formed automatic names with minutes 100 and 99999999, one name without the
		// pattern, and one with another prefix. The listing keeps only the well-formed names plus
		// the real backup, highest minute first.
		Files.write(new File(folder, "Cryptonify-2.3.1-AUT-100-.cryb").toPath(), new byte[] {1});
		Files.write(new File(folder, "Cryptonify-2.3.1-AUT-99999999-.cryb").toPath(), new byte[] {2});
		Files.write(new File(folder, "Cryptonify-notes.cryb").toPath(), new byte[] {3});
		Files.write(new File(folder, "Other-2.3.1-AUT-200-.cryb").toPath(), new byte[] {4});
		List<?> sorted = BackupUtils.listBackupFilesSorted();
		assertEquals(Arrays.asList("Cryptonify-2.3.1-AUT-99999999-.cryb", made[0].getName(), "Cryptonify-2.3.1-AUT-100-.cryb"),
				Arrays.asList(((File) sorted.get(0)).getName(), ((File) sorted.get(1)).getName(), ((File) sorted.get(2)).getName()));
		assertEquals(3, sorted.size());

		// Restores the oldest listed one-byte backup over a two-byte file.
		File restored = new File(home, "restored.cry");
		Files.write(restored.toPath(), new byte[] {9, 9});
		assertTrue(BackupUtils.restoreBackup((File) sorted.get(2), restored));
		assertArrayEquals(new byte[] {1}, Files.readAllBytes(restored.toPath()));
		// The file that was replaced is kept as a recovery backup.
		assertTrue("the replaced file is kept as a RECOVER backup", Arrays.stream(folder.list()).anyMatch(n -> n.contains("-RCV-")));
	}

	@Test
	public void settingsRoundTripKeepsSecretsEncodedOnDiskAndIntactAfterAFailedWrite() throws Exception {
		Properties settings = Properties.getInstance();
		settings.setFilePath(new File(home, "db.cry").getPath());
		settings.setDropboxAccessToken("access-TOKEN-123");
		settings.setLockPinCode("4711");
		settings.setBackupInterval(3);
		settings.setLastBackup(new Date(1500000000000L));
		// A successful write returns true, and the file lies under the test's home.
		assertTrue(SettingsStore.save(settings));
		File file = SettingsStore.getPropertiesFile();
		assertTrue(file.getPath().startsWith(home.getPath()));
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml.contains("db.cry"));
		// The path appears in plain text, but the token and PIN do not. Encoding them on disk
		// leaves the values in memory unchanged.
		assertFalse(xml.contains("access-TOKEN-123"));
		assertFalse(xml.contains("4711"));
		assertEquals("access-TOKEN-123", settings.getDropboxAccessToken());

		// A fresh instance, so every value checked next can only come from the file.
		Properties.setInstance(new Properties());
		Properties read = SettingsStore.load(true);
		assertEquals(new File(home, "db.cry").getPath(), read.getFilePath());
		assertEquals("access-TOKEN-123", read.getDropboxAccessToken());
		assertEquals("4711", read.getLockPinCode());
		assertEquals(Integer.valueOf(3), read.getBackupInterval());
		assertEquals(new Date(1500000000000L), read.getLastBackup());

		// the settings file can't be opened for writing: the secrets in memory stay as they are
		assertTrue(file.delete());
		// A folder in place of the settings file makes the write fail, and save returns false.
		assertTrue(new File(file, "blocker").mkdirs());
		assertFalse(SettingsStore.save(read));
		assertEquals("access-TOKEN-123", read.getDropboxAccessToken());
		assertEquals("4711", read.getLockPinCode());
	}

	@Test
	public void generatorUsesTheChosenClassesAndLengthAndStrengthFollowsTheScore() {
		// Character classes are chosen by the boolean flags. The assertions show what each flag
		// set yields, here only capitals and digits, 40 characters long.
		String upperDigits = PasswordGenerator.generatePassword(true, false, true, false, false, false, false, "", "", 40, true);
		assertEquals(40, upperDigits.length());
		assertTrue(upperDigits.matches("[A-Z0-9]+"));
		// Extra characters "xyz" with "y" excluded leave only x and z, so all 30 characters are x
		// or z.
		String others = PasswordGenerator.generatePassword(false, false, false, false, false, true, true, "xyz", "y", 30, false);
		assertTrue(others.matches("[xz]{30}"));
		String umlauts = PasswordGenerator.generatePassword(false, false, false, true, true, false, false, "", "", 25, false);
		assertEquals(25, umlauts.length());
		for (char c : umlauts.toCharArray()) {
			assertTrue(PasswordGenerator.SPECIAL_CHARS.indexOf(c) >= 0 || PasswordGenerator.UMLAUT_CHARS.indexOf(c) >= 0);
		}
		// Excluding every capital while capitals are the only class leaves nothing to draw from;
		// the result is an empty string, not an exception.
		assertEquals("", PasswordGenerator.generatePassword(true, false, false, false, false, false, true, "", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", 8, true));
		Properties.getInstance().setPassGenLength(12);
		// A password from the settings uses their length of 12 and only letters and digits.
		assertTrue(PasswordGenerator.generatePasswordFromSettings().matches("[A-Za-z0-9]{12}"));

		// The grades follow the score. Adding one digit moves password1 from low to middle, while
		// twelve copies of one letter stay very low despite their length.
		assertEquals(PwdStrength.VERY_LOW, PasswordGenerator.estimateStrength("abc"));
		assertEquals(PwdStrength.LOW, PasswordGenerator.estimateStrength("password1"));
		assertEquals(PwdStrength.MIDDLE, PasswordGenerator.estimateStrength("password12"));
		assertEquals(PwdStrength.GOOD, PasswordGenerator.estimateStrength("Passw0rd!"));
		assertEquals(PwdStrength.VERY_GOOD, PasswordGenerator.estimateStrength("Correct horse 1!"));
		assertEquals(PwdStrength.VERY_LOW, PasswordGenerator.estimateStrength("aaaaaaaaaaaa"));
	}
}
