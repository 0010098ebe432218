/*
 * Turns an EntryStore into a versioned, encrypted file and reads such files back into a store.
 * save serializes the groups, favorite names and plugins into a buffer. It spreads those bytes
 * across RandomKey slots in an order derived from the password hash, encrypts the slot table with
 * the password hash and a hash of the cipher version, and writes it after two version strings.
 * Three plain sections follow: entry icons, category icons and per-entry extras, each keyed by the
 * SHA-512 hex of a title or name. load reads the version strings and sends older layouts to
 * loadLegacy, which undoes the same steps with that version's key and index functions. Reading
 * only works if the random counts, indices and permutation come out the same as when writing, so
 * both sides must call them in the same order with the same hash.
 */
package de.sellatro.cry;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.bouncycastle.crypto.InvalidCipherTextException;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.RandomKey;

/**
 * Reads and writes the versioned, encrypted database file.
 */
public class DatabaseFile {

	/**
	 * Writes the whole store to databaseFile and replaces its contents. The nested payload, then
	 * the slot table, then the encrypted blob must keep this layout, because load reads the same
	 * fields in the same order with nothing to mark where a section starts. Any change to what is
	 * written here needs a matching change in load.
	 */
	public static void save(EntryStore entries, byte[] passwordHash, File databaseFile)
			throws IOException, InvalidCipherTextException {
		// First stage: the plain payload, with a group count, each group, the favorite names and
		// the plugin section, in the order load parses them.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		// Groups are written in sorted order, and load adds them back to the store in the order it
		// reads them.
		Category[] groups = entries.getSortedGroups();
		oos.writeInt(groups.length);
		for (Category group : groups) {
			group.write(oos);
		}
		// The count comes from getFavoriteEntries() but the strings come from getFavoriteNames(). Load reads
		// exactly this many names, so both must have the same length.
		oos.writeInt(entries.getFavoriteEntries().length);
		for (String name : entries.getFavoriteNames()) {
			FileUtils.writeString(name, oos);
		}
		// The plugin section comes last in the payload. load reads it with the file's version
		// string, so its format has to stay readable for that version.
		entries.plugins.write(oos);
		oos.flush();
		oos.close();

		// Hash of the current version, used as second key for the encryption.
		byte[] versionKey = CryptoUtils.sha512OfChars(PasswordManager.cipherVersion
				.toCharArray());

		byte[] data = baos.toByteArray();
		// Index of the next payload byte to place in a slot. It only moves forward, so each byte
		// is placed once.
		int d = 0;
		List<RandomKey> randomKeys = new ArrayList<RandomKey>();
		List<List<Integer>> allIndices = new ArrayList<List<Integer>>();
		// The generator is seeded from the password hash, so load rebuilds the same sequence of
		// slot counts. nextInt(6) gives 0..5, so each count is 3..8.
		SecureRandom sr = RandomUtil.createRandom(passwordHash);
		// Creates keys until the returned indices cover the payload. For a 10-byte payload with
		// counts 4, 5 and 3, the total goes 4, 9, 12, which gives three keys with 12 slots for 10
		// bytes.
		for (int i = 0; i < data.length;) {
			int count = sr.nextInt(6) + 3;
			randomKeys.add(new RandomKey(count));
			List<Integer> indices = CryptoUtils.pickRandomIndices(count, passwordHash);
			allIndices.add(indices);
			i += indices.size();
		}
		// Bytes go to the keys in a permuted key order taken from the password hash, and inside
		// each key in the order of its index list. load must apply the same permutation and the
		// same index lists to put the bytes back in order.
		for (int i : CryptoUtils.shuffleIndices(randomKeys.size(), passwordHash)) {
			RandomKey randomKey = randomKeys.get(i);
			List<Integer> indices = allIndices.get(i);
			for (int j : indices) {
				// The total number of slots can be larger than the payload, so this guard leaves
				// the slots after the last byte unset.
				if (d < data.length) {
					// Adding 128 moves a signed byte from -128..127 to 0..255. For example, -3 is
					// stored as 125, and load subtracts 128 to get -3 back.
					randomKey.setValue(j, data[d] + 128);
					d++;
				}
			}
		}
		// Second stage. The payload length comes first so load can size its buffer and skip the
		// extra slots. After it come the key count and then the keys in list order, not shuffled
		// order.
		baos = new ByteArrayOutputStream();
		oos = new ObjectOutputStream(baos);
		oos.writeInt(data.length);
		oos.writeInt(randomKeys.size());
		for (int i3 = 0; i3 < randomKeys.size(); i3++) {
			RandomKey randomKey = randomKeys.get(i3);
			randomKey.write(oos);
		}
		oos.flush();
		oos.close();
		// Encrypt with the password hash and the version hash.
		byte[] encData = CryptoUtils
				.encryptWithPassword(baos.toByteArray(), passwordHash,
						versionKey);

		FileOutputStream fos = null;
		ObjectOutputStream oos2 = null;
		// Opening the output stream empties an existing file, so an exception from here on leaves
		// it holding only part of the data.
		fos = new FileOutputStream(databaseFile);
		oos2 = new ObjectOutputStream(fos);
		// This string is written first and cipherVersion second. load and readVersion rely on
		// that order, and cipherVersion's hash is the second encryption key.
		oos2.writeUTF(PasswordManager.programVersion);
		oos2.writeUTF(PasswordManager.cipherVersion);
		// The length prefix lets load read the ciphertext as a block before the plain sections
		// that follow it.
		oos2.writeInt(encData.length);
		oos2.write(encData, 0, encData.length);

		// Only entries with an icon are listed. The count written next tells load how many title
		// and image pairs to read.
		List<PasswordEntry> images = new ArrayList<PasswordEntry>();
		for (PasswordEntry entry : entries.getAllEntries()) {
			if (entry.getIcon() != null) {
				images.add(entry);
			}
		}
		oos2.writeInt(images.size());
		for (PasswordEntry entry : images) {
			// The title is stored as its SHA-512 hex, not in clear text. load hashes each entry's
			// title and compares the two to find the icon's owner.
			FileUtils.writeString(
					CryptoUtils.sha512HexOfString(entry.getTitle()), oos2);
			BufferedImage image = entry.getIcon();
			ByteArrayOutputStream pngBytes = new ByteArrayOutputStream();
			ImageIO.write(image, "png", pngBytes);
			// The PNG bytes are written as a byte array object, which is the only object type the
			// load filter accepts.
			oos2.writeObject(pngBytes.toByteArray());
		}

		// Category icons use the same pattern as entry icons, keyed by a hash of the category
		// name.
		List<Category> categorys = new ArrayList<Category>();
		for (Category categorie : entries.getSortedGroups()) {
			if (categorie.getIcon() != null) {
				categorys.add(categorie);
			}
		}
		oos2.writeInt(categorys.size());
		for (Category cat : categorys) {
			FileUtils.writeString(
					CryptoUtils.sha512HexOfString(cat.getName()), oos2);
			BufferedImage image = cat.getIcon();
			ByteArrayOutputStream pngBytes = new ByteArrayOutputStream();
			ImageIO.write(image, "png", pngBytes);
			oos2.writeObject(pngBytes.toByteArray());
		}

		// Only entries that have at least one extra are written. A null or empty map adds nothing
		// to the count.
		List<PasswordEntry> extras = new ArrayList<PasswordEntry>();
		for (PasswordEntry entry : entries.getAllEntries()) {
			if ((entry.getExtras() != null) && (!entry.getExtras().isEmpty())) {
				extras.add(entry);
			}
		}
		oos2.writeInt(extras.size());
		for (PasswordEntry entry : extras) {
			FileUtils.writeString(
					CryptoUtils.sha512HexOfString(entry.getTitle()), oos2);
			// Each extra is written as its name in clear, then its value encrypted on its own with
			// the same two keys as the payload, with a length prefix.
			oos2.writeInt(entry.getExtras().size());
			for (String title : entry.getExtras().keySet()) {
				FileUtils.writeString(title, oos2);
				byte[] ext = CryptoUtils.encryptWithPassword(entry
						.getExtras().get(title), passwordHash, versionKey);
				oos2.writeInt(ext.length);
				oos2.write(ext);
			}
		}
		oos2.flush();
		// Closing the object stream also closes the underlying file stream.
		oos2.close();
		oos2 = null;
		fos = null;
	}

	/**
	 * Fills entries from databaseFile and returns true on success. It returns false if the version
	 * can't be read, the file is newer than this program, the version is unknown, or any step
	 * throws, for example when the password hash is wrong and decryption fails. On every return
	 * except through loadLegacy, waitDialog is finished here.
	 */
	public static boolean load(final EntryStore entries,
			final byte[] masterPasswordHash, File databaseFile, WaitDialog waitDialog,
			PasswordManager pwm) {
		try {
			FileInputStream fis = new FileInputStream(databaseFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			// The unencrypted part should only contain byte arrays. Any other class makes
			// readObject throw, and the outer catch then returns false.
			ois.setObjectInputFilter(DatabaseFile::checkFileObject);
			String cipherVersion = null;
			String programVersion;
			// Files newer than 2.0.1 carry a second version string; files
			// in other formats are read by loadLegacy.
			try {
				programVersion = ois.readUTF();
				// Only files with a first string above 2.0.1 carry a second version string. For
				// older files, cipherVersion stays null and programVersion stands in for it below.
				if (FileUtils.isNewerVersion(programVersion, "2.0.1")) {
					cipherVersion = ois.readUTF();
					// A differing second string is either newer, in which case the user is shown a
					// message and the load stops, or older, in which case loadLegacy handles that
					// format.
					if (!cipherVersion.equals(PasswordManager.cipherVersion)) {
						if (FileUtils.isNewerVersion(cipherVersion,
								PasswordManager.cipherVersion)) {
							pwm.showNewVersion(cipherVersion,
									"http://www.downloads.example", true);
							if (waitDialog != null) {
								waitDialog.finish(false);
							}
							return false;
						}
						return loadLegacy(programVersion, cipherVersion, fis, ois,
								entries, masterPasswordHash, databaseFile, waitDialog, pwm);
					}
					// The cipher format matches but the program that wrote the file is newer. The
					// user is told about it, with false as the last flag, and loading carries on.
					if (FileUtils.isNewerVersion(programVersion,
							PasswordManager.programVersion)) {
						pwm.showNewVersion(programVersion,
								"http://www.downloads.example", false);
					}
				} else if ((!programVersion.equals(PasswordManager.programVersion))
						&& (!programVersion.equals("2.0.0"))
						&& (!programVersion.equals("2.0.1"))) {
					// Exceptions from the version comparison are ignored here, and the file then
					// goes to loadLegacy.
					try {
						if (FileUtils.isNewerVersion(programVersion,
								PasswordManager.programVersion)) {
							pwm.showNewVersion(programVersion,
									"http://www.downloads.example", true);
							if (waitDialog != null) {
								waitDialog.finish(false);
							}
							return false;
						}
					} catch (Exception e) {
					}
					// A first string equal to programVersion, 2.0.0 or 2.0.1 skips this branch and is
					// read below in the current layout.
					return loadLegacy(programVersion, null, fis, ois,
							entries, masterPasswordHash, databaseFile, waitDialog, pwm);
				}
			} catch (Exception e) {
				AppLogger.error("Version konnte nicht ausgelesen werden!", e);
				pwm.showNewVersion("?", "http://www.downloads.example", true);
				if (waitDialog != null) {
					waitDialog.finish(false);
				}
				return false;
			}
			// The encrypted payload is read whole before the plain sections, because the file
			// stores it first.
			int length = ois.readInt();
			byte[] data = new byte[length];
			for (int i = 0; i < length;) {
				// read may return fewer bytes than asked for, so the offset moves forward by the
				// amount actually read until the block is full.
				i += ois.read(data, i, length - i);
			}
			int count = ois.readInt();
			// Icons are kept under the stored title hash and are only matched to entries after the
			// payload has been parsed.
			Map<String, BufferedImage> entryIcons = new HashMap<String, BufferedImage>();
			for (int i = 0; i < count; i++) {
				String title = FileUtils.readString(ois);
				byte[] image = (byte[]) ois.readObject();
				BufferedImage result = ImageIO
						.read(new ByteArrayInputStream(image));
				entryIcons.put(title, result);
			}
			int categoryIconCount = ois.readInt();
			Map<String, BufferedImage> categoryIcons = new HashMap<String, BufferedImage>();
			for (int i = 0; i < categoryIconCount; i++) {
				String title = FileUtils.readString(ois);
				byte[] image = (byte[]) ois.readObject();
				BufferedImage result = ImageIO
						.read(new ByteArrayInputStream(image));
				categoryIcons.put(title, result);
			}
			// Files with only one version string use that string as the version key. This matches
			// what save wrote when that string was also the cipher version.
			byte[] versionHash = CryptoUtils.sha512OfChars(cipherVersion == null
					? programVersion.toCharArray() : cipherVersion.toCharArray());
			// Extras are decrypted as they are read, with the same two keys, before the main
			// payload is decrypted. A wrong password can therefore fail here first.
			int extrasCount = ois.readInt();
			Map<String, Map<String, byte[]>> extras = new HashMap<String, Map<String, byte[]>>();
			for (int i = 0; i < extrasCount; i++) {
				String title = FileUtils.readString(ois);
				Map<String, byte[]> map = new HashMap<String, byte[]>();
				int num = ois.readInt();
				for (int i2 = 0; i2 < num; i2++) {
					String name = FileUtils.readString(ois);
					byte[] value = new byte[ois.readInt()];
					ois.readFully(value);
					map.put(name,
							CryptoUtils.decryptWithPassword(value, masterPasswordHash,
									versionHash));
				}
				extras.put(title, map);
			}
			ois.close();

			// Decryption gives back the slot table that save wrote: the original length, the key
			// count and the keys.
			data = CryptoUtils.decryptWithPassword(data, masterPasswordHash, versionHash);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			ObjectInputStream payloadIn = new ObjectInputStream(bais);
			// The buffer is sized from the stored payload length, not from the total number of
			// slots, so any extra slots are skipped.
			data = new byte[payloadIn.readInt()];
			int d = 0;
			int size = payloadIn.readInt();
			RandomKey[] randomKeys = new RandomKey[size];
			for (int i3 = 0; i3 < randomKeys.length; i3++) {
				randomKeys[i3] = RandomKey.read(payloadIn);
			}
			List<List<Integer>> allIndices = new ArrayList<List<Integer>>();
			// Seeding from the same hash rebuilds the same counts and index lists as save. That
			// holds only if masterPasswordHash is the hash that was used to write the file.
			SecureRandom sr = RandomUtil.createRandom(masterPasswordHash);
			for (int i = 0; i < data.length;) {
				int slotCount = sr.nextInt(6) + 3;
				List<Integer> indices = CryptoUtils.pickRandomIndices(slotCount,
						masterPasswordHash);
				allIndices.add(indices);
				i += indices.size();
			}
			// Walks the keys in the same permuted order as save, so d reads the bytes back in
			// their original order.
			for (int i : CryptoUtils.shuffleIndices(randomKeys.length, masterPasswordHash)) {
				RandomKey randomKey = randomKeys[i];
				List<Integer> indices = allIndices.get(i);
				for (int j : indices) {
					if (d < data.length) {
						// Undoes the +128 that save added. A stored 200 becomes 72, and a stored 0
						// becomes -128.
						data[d++] = (byte) (randomKey.getValue(j) - 128);
					}
				}
			}
			payloadIn.close();

			bais = new ByteArrayInputStream(data);
			payloadIn = new ObjectInputStream(bais);
			int groupCount = payloadIn.readInt();
			for (int i3 = 0; i3 < groupCount; i3++) {
				Category group = new Category();
				// The cipher version, or the single string for older files, tells Category.read
				// how to parse each group.
				group.read(payloadIn, cipherVersion == null ? programVersion : cipherVersion);
				entries.addGroup(group);
			}
			int numEntries = payloadIn.readInt();
			List<String> names = new ArrayList<String>(numEntries);
			for (int i3 = 0; i3 < numEntries; i3++) {
				names.add(FileUtils.readString(payloadIn));
			}
			// The favorite names come right after the groups and are read using the count stored
			// in the file.
			entries.setFavoriteNames(names);
			entries.plugins.read(payloadIn, cipherVersion == null ? programVersion : cipherVersion);

			// Matches each icon to its entry by hashing every entry title. If entries share a
			// title, each of them gets the icon. If two icons had the same hash, the map kept the
			// last one read.
			PasswordEntry[] pes = entries.getAllEntries();
			for (String titleHash : entryIcons.keySet()) {
				for (PasswordEntry entry : pes) {
					if (CryptoUtils.sha512HexOfString(entry.getTitle())
							.equalsIgnoreCase(titleHash)) {
						entry.setIcon(entryIcons.get(titleHash));
					}
				}
			}

			// Extras are matched the same way, so entries with the same title end up sharing one
			// map of extras.
			PasswordEntry[] pes2 = entries.getAllEntries();
			for (String titleHash : extras.keySet()) {
				for (PasswordEntry entry2 : pes2) {
					if (CryptoUtils.sha512HexOfString(entry2.getTitle())
							.equalsIgnoreCase(titleHash)) {
						entry2.setExtras(extras.get(titleHash));
					}
				}
			}

			// Category icons are matched by hashing each group name.
			Category[] categories = entries.getSortedGroups();
			for (String nameHash : categoryIcons.keySet()) {
				for (Category cat : categories) {
					if (CryptoUtils.sha512HexOfString(cat.getName())
							.equalsIgnoreCase(nameHash)) {
						cat.setIcon(categoryIcons.get(nameHash));
					}
				}
			}
			payloadIn.close();
			bais = null;
			payloadIn = null;
			// The store is marked modified when the version that sets the format differs from the
			// current one. A first-string-only file counts as modified unless that string equals
			// the current programVersion.
			if ((cipherVersion != null && !PasswordManager.cipherVersion
					.equals(cipherVersion))
					|| (cipherVersion == null && !programVersion
							.equals(PasswordManager.programVersion))) {
				entries.setModified(true);
			} else {
				entries.setModified(false);
			}
		} catch (Exception e) {
			if (waitDialog != null) {
				waitDialog.finish(false);
			}
			AppLogger.error(e);
			return false;
		}
		// On every path waitDialog.finish is called exactly once. Paths through loadLegacy finish it there,
		// not here.
		if (waitDialog != null) {
			waitDialog.finish(true);
		}
		return true;
	}

	/**
	 * This handles files whose second version string differs from the current one, or files that
	 * have only one string. Each branch finishes waitDialog itself, and an unknown version returns false.
	 */
	@SuppressWarnings("unchecked")
	private static boolean loadLegacy(String programVersion, String cipherVersion,
			FileInputStream fis, ObjectInputStream ois, EntryStore entries,
			byte[] masterPasswordHash, File databaseFile, WaitDialog waitDialog,
			PasswordManager pwm) {
		// Reads files whose format differs from the current one.
		if (cipherVersion != null) {
			// Version 2.1.0 has the same layout and keys as the current format, but places bytes
			// with the Alt variants of the random source, index picker and permutation.
			if (cipherVersion.equals("2.1.0")) {
				// 2.1.0: decrypted with the password hash and the version
				// hash, alternative index permutation.
				try {
					byte[] data = null;
					int length = ois.readInt();
					data = new byte[length];
					for (int i = 0; i < length;) {
						i += ois.read(data, i, length - i);
					}
					int count = ois.readInt();
					Map<String, BufferedImage> entryIcons = new HashMap<String, BufferedImage>();
					for (int i = 0; i < count; i++) {
						String title = FileUtils.readString(ois);
						byte[] image = (byte[]) ois.readObject();
						BufferedImage result = ImageIO
								.read(new ByteArrayInputStream(image));
						entryIcons.put(title, result);
					}
					int categoryIconCount = ois.readInt();
					Map<String, BufferedImage> categoryIcons = new HashMap<String, BufferedImage>();
					for (int i = 0; i < categoryIconCount; i++) {
						String title = FileUtils.readString(ois);
						byte[] image = (byte[]) ois.readObject();
						BufferedImage result = ImageIO
								.read(new ByteArrayInputStream(image));
						categoryIcons.put(title, result);
					}
					// The version key is the hash of 2.1.0, the version the file was written with,
					// not of the current version.
					byte[] versionHash = CryptoUtils.sha512OfChars(cipherVersion.toCharArray());
					int extrasCount = ois.readInt();
					Map<String, Map<String, byte[]>> extras = new HashMap<String, Map<String, byte[]>>();
					for (int i = 0; i < extrasCount; i++) {
						String title = FileUtils.readString(ois);
						Map<String, byte[]> map = new HashMap<String, byte[]>();
						int num = ois.readInt();
						for (int i2 = 0; i2 < num; i2++) {
							String name = FileUtils.readString(ois);
							byte[] value = new byte[ois.readInt()];
							ois.readFully(value);
							map.put(name,
									CryptoUtils.decryptWithPassword(value,
											masterPasswordHash, versionHash));
						}
						extras.put(title, map);
					}
					ois.close();

					data = CryptoUtils.decryptWithPassword(data,
							masterPasswordHash, versionHash);
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					ObjectInputStream payloadIn = new ObjectInputStream(bais);
					data = new byte[payloadIn.readInt()];
					int d = 0;
					int size = payloadIn.readInt();
					RandomKey[] randomKeys = new RandomKey[size];
					for (int i3 = 0; i3 < randomKeys.length; i3++) {
						randomKeys[i3] = RandomKey.read(payloadIn);
					}
					List<List<Integer>> allIndices = new ArrayList<List<Integer>>();
					// The Alt seed together with pickRandomIndicesAlt and shuffleIndicesAlt must
					// rebuild the index lists and order that the 2.1.0 format used.
					SecureRandom sr = RandomUtil.createRandomAlt(masterPasswordHash);
					for (int i = 0; i < data.length;) {
						int slotCount = sr.nextInt(6) + 3;
						List<Integer> indices = CryptoUtils
								.pickRandomIndicesAlt(slotCount, masterPasswordHash);
						allIndices.add(indices);
						i += indices.size();
					}
					for (int i : CryptoUtils.shuffleIndicesAlt(
							randomKeys.length, masterPasswordHash)) {
						RandomKey randomKey = randomKeys[i];
						List<Integer> indices = allIndices.get(i);
						for (int j : indices) {
							if (d < data.length) {
								data[d++] = (byte) (randomKey.getValue(j) - 128);
							}
						}
					}
					payloadIn.close();

					bais = new ByteArrayInputStream(data);
					payloadIn = new ObjectInputStream(bais);
					int groupCount = payloadIn.readInt();
					for (int i3 = 0; i3 < groupCount; i3++) {
						Category group = new Category();
						// Groups and plugins are parsed using the 2.1.0 rules.
						group.read(payloadIn, cipherVersion);
						entries.addGroup(group);
					}
					int numEntries = payloadIn.readInt();
					List<String> names = new ArrayList<String>(numEntries);
					for (int i3 = 0; i3 < numEntries; i3++) {
						names.add(FileUtils.readString(payloadIn));
					}
					entries.setFavoriteNames(names);
					entries.plugins.read(payloadIn, cipherVersion);

					PasswordEntry[] pes = entries.getAllEntries();
					for (String titleHash : entryIcons.keySet()) {
						for (PasswordEntry entry : pes) {
							if (CryptoUtils.sha512HexOfString(entry.getTitle())
									.equalsIgnoreCase(titleHash)) {
								entry.setIcon(entryIcons.get(titleHash));
							}
						}
					}

					PasswordEntry[] pes2 = entries.getAllEntries();
					for (String titleHash : extras.keySet()) {
						for (PasswordEntry entry2 : pes2) {
							if (CryptoUtils.sha512HexOfString(entry2.getTitle())
									.equalsIgnoreCase(titleHash)) {
								entry2.setExtras(extras.get(titleHash));
							}
						}
					}

					Category[] categories = entries.getSortedGroups();
					for (String nameHash : categoryIcons.keySet()) {
						for (Category cat : categories) {
							if (CryptoUtils.sha512HexOfString(cat.getName())
									.equalsIgnoreCase(nameHash)) {
								cat.setIcon(categoryIcons.get(nameHash));
							}
						}
					}
					payloadIn.close();
					bais = null;
					payloadIn = null;
					// This marks the data modified whenever 2.1.0 is not the current
					// cipherVersion.
					entries.setModified(!PasswordManager.cipherVersion
							.equals(cipherVersion));
				} catch (Exception e) {
					if (waitDialog != null) {
						waitDialog.finish(false);
					}
					AppLogger.error(e);
					return false;
				}
				if (waitDialog != null) {
					waitDialog.finish(true);
				}
				// Version 2.0.1 uses the same layout, but everything is decrypted with an AES key
				// derived from the password hash and the version hash instead of
				// decryptWithPassword.
				return true;
			} else if (cipherVersion.equals("2.0.1")) {
				// 2.0.1: AES key derived from the password hash and the
				// version hash.
				try {
					byte[] data = null;
					int length = ois.readInt();
					data = new byte[length];
					for (int i = 0; i < length;) {
						i += ois.read(data, i, length - i);
					}
					int count = ois.readInt();
					Map<String, BufferedImage> entryIcons = new HashMap<String, BufferedImage>();
					for (int i = 0; i < count; i++) {
						String title = FileUtils.readString(ois);
						byte[] image = (byte[]) ois.readObject();
						BufferedImage result = ImageIO
								.read(new ByteArrayInputStream(image));
						entryIcons.put(title, result);
					}
					int categoryIconCount = ois.readInt();
					Map<String, BufferedImage> categoryIcons = new HashMap<String, BufferedImage>();
					for (int i = 0; i < categoryIconCount; i++) {
						String title = FileUtils.readString(ois);
						byte[] image = (byte[]) ois.readObject();
						BufferedImage result = ImageIO
								.read(new ByteArrayInputStream(image));
						categoryIcons.put(title, result);
					}
					byte[] versionHash = CryptoUtils.sha512OfChars(cipherVersion.toCharArray());
					int extrasCount = ois.readInt();
					Map<String, Map<String, byte[]>> extras = new HashMap<String, Map<String, byte[]>>();
					for (int i = 0; i < extrasCount; i++) {
						String title = FileUtils.readString(ois);
						Map<String, byte[]> map = new HashMap<String, byte[]>();
						int num = ois.readInt();
						for (int i2 = 0; i2 < num; i2++) {
							String name = FileUtils.readString(ois);
							byte[] value = new byte[ois.readInt()];
							ois.readFully(value);
							// Every extra value gets the same derived key, because the inputs to
							// deriveAesKey don't change inside the loop.
							Key derivedKey = CryptoUtils.deriveAesKey(
									masterPasswordHash, versionHash);
							map.put(name,
									CryptoUtils.decryptAes(value, derivedKey));
						}
						extras.put(title, map);
					}
					ois.close();

					Key cryptKey = CryptoUtils.deriveAesKey(
							masterPasswordHash, versionHash);
					data = CryptoUtils.decryptAes(data, cryptKey);
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					ObjectInputStream payloadIn = new ObjectInputStream(bais);
					data = new byte[payloadIn.readInt()];
					int d = 0;
					int size = payloadIn.readInt();
					RandomKey[] randomKeys = new RandomKey[size];
					for (int i3 = 0; i3 < randomKeys.length; i3++) {
						randomKeys[i3] = RandomKey.read(payloadIn);
					}
					List<List<Integer>> allIndices = new ArrayList<List<Integer>>();
					// Byte placement here uses the same non-Alt functions as the current format.
					SecureRandom sr = RandomUtil.createRandom(masterPasswordHash);
					for (int i = 0; i < data.length;) {
						int slotCount = sr.nextInt(6) + 3;
						List<Integer> indices = CryptoUtils.pickRandomIndices(
								slotCount, masterPasswordHash);
						allIndices.add(indices);
						i += indices.size();
					}
					for (int i : CryptoUtils.shuffleIndices(randomKeys.length,
							masterPasswordHash)) {
						RandomKey randomKey = randomKeys[i];
						List<Integer> indices = allIndices.get(i);
						for (int j : indices) {
							if (d < data.length) {
								data[d++] = (byte) (randomKey.getValue(j) - 128);
							}
						}
					}
					payloadIn.close();

					bais = new ByteArrayInputStream(data);
					payloadIn = new ObjectInputStream(bais);
					int groupCount = payloadIn.readInt();
					for (int i3 = 0; i3 < groupCount; i3++) {
						Category group = new Category();
						group.read(payloadIn, cipherVersion);
						entries.addGroup(group);
					}
					int numEntries = payloadIn.readInt();
					List<String> names = new ArrayList<String>(numEntries);
					for (int i3 = 0; i3 < numEntries; i3++) {
						names.add(FileUtils.readString(payloadIn));
					}
					entries.setFavoriteNames(names);
					entries.plugins.read(payloadIn, cipherVersion);

					PasswordEntry[] pes = entries.getAllEntries();
					for (String titleHash : entryIcons.keySet()) {
						for (PasswordEntry entry : pes) {
							if (CryptoUtils.sha512HexOfString(entry.getTitle())
									.equalsIgnoreCase(titleHash)) {
								entry.setIcon(entryIcons.get(titleHash));
							}
						}
					}

					PasswordEntry[] pes2 = entries.getAllEntries();
					for (String titleHash : extras.keySet()) {
						for (PasswordEntry entry2 : pes2) {
							if (CryptoUtils.sha512HexOfString(entry2.getTitle())
									.equalsIgnoreCase(titleHash)) {
								entry2.setExtras(extras.get(titleHash));
							}
						}
					}

					Category[] categories = entries.getSortedGroups();
					for (String nameHash : categoryIcons.keySet()) {
						for (Category cat : categories) {
							if (CryptoUtils.sha512HexOfString(cat.getName())
									.equalsIgnoreCase(nameHash)) {
								cat.setIcon(categoryIcons.get(nameHash));
							}
						}
					}
					payloadIn.close();
					bais = null;
					payloadIn = null;
					// Each plugin entry read from a 2.0.1 file, as returned by getSortedEntries,
					// is removed again, so the loaded store does not keep them.
					for (PasswordEntry pluginEntry : entries.plugins
							.getSortedEntries()) {
						entries.plugins.removeEntry(pluginEntry);
					}
					entries.setModified(!PasswordManager.cipherVersion
							.equals(cipherVersion));
				} catch (Exception e) {
					if (waitDialog != null) {
						waitDialog.finish(false);
					}
					AppLogger.error(e);
					return false;
				}
				if (waitDialog != null) {
					waitDialog.finish(true);
				}
				return true;
			} else {
				if (waitDialog != null) {
					waitDialog.finish(false);
				}
				AppLogger.error("Unbekannt Version!");
				return false;
			}
		} else {
			// Formats up to 1.7.8: strings as plain UTF, no extras and no
			// plugin section.
			if ((programVersion.equals("1.7.8")) || (programVersion.equals("1.7.7"))
					|| (programVersion.equals("1.6.3"))
					|| (programVersion.equals("1.6.2"))
					|| (programVersion.equals("1.5.7"))
					|| (programVersion.equals("1.4.1"))
					|| (programVersion.equals("1.4.0"))
					|| (programVersion.equals("1.2.9"))
					|| (programVersion.equals("1.2.8"))
					|| (programVersion.equals("1.2.7"))
					|| (programVersion.equals("1.1.4"))
					|| (programVersion.equals("1.0.0"))
					|| (programVersion.equals("1.0.5"))
					|| (programVersion.equals("1.0.7"))
					|| (programVersion.equals("1.0.8"))
					|| (programVersion.equals("1.0.11"))
					|| (programVersion.equals("1.0.15"))
					|| (programVersion.equals("1.0.20"))
					|| (programVersion.equals("1.0.23"))
					|| (programVersion.equals("1.1.0"))
					|| (programVersion.equals("1.1.3"))) {
				try {
					byte[] data = null;
					int length = ois.readInt();
					data = new byte[length];
					for (int i = 0; i < length;) {
						i += ois.read(data, i, length - i);
					}
					int count = ois.readInt();
					Map<String, BufferedImage> entryIcons = new HashMap<String, BufferedImage>();
					for (int i = 0; i < count; i++) {
						// These formats store icon titles with readUTF instead of
						// FileUtils.readString. Only the string encoding differs, and they are
						// still matched as hashes below.
						String title = ois.readUTF();
						byte[] image = (byte[]) ois.readObject();
						BufferedImage result = ImageIO
								.read(new ByteArrayInputStream(image));
						entryIcons.put(title, result);
					}
					int categoryIconCount = ois.readInt();
					Map<String, BufferedImage> categoryIcons = new HashMap<String, BufferedImage>();
					for (int i = 0; i < categoryIconCount; i++) {
						String title = ois.readUTF();
						byte[] image = (byte[]) ois.readObject();
						BufferedImage result = ImageIO
								.read(new ByteArrayInputStream(image));
						categoryIcons.put(title, result);
					}
					ois.close();

					// The AES key is derived from the hash of the single version string, since
					// these files have no second string.
					Key cryptKey = CryptoUtils
							.deriveAesKey(masterPasswordHash,
									CryptoUtils.sha512OfChars(programVersion
											.toCharArray()));
					data = CryptoUtils.decryptAes(data, cryptKey);
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					ObjectInputStream payloadIn = new ObjectInputStream(bais);
					data = new byte[payloadIn.readInt()];
					int d = 0;
					int size = payloadIn.readInt();
					RandomKey[] randomKeys = new RandomKey[size];
					for (int i3 = 0; i3 < randomKeys.length; i3++) {
						randomKeys[i3] = RandomKey.read(payloadIn);
					}
					List<List<Integer>> allIndices = new ArrayList<List<Integer>>();
					SecureRandom sr = RandomUtil.createRandom(masterPasswordHash);
					for (int i = 0; i < data.length;) {
						int slotCount = sr.nextInt(6) + 3;
						List<Integer> indices = CryptoUtils.pickRandomIndices(
								slotCount, masterPasswordHash);
						allIndices.add(indices);
						i += indices.size();
					}
					for (int i : CryptoUtils.shuffleIndices(randomKeys.length,
							masterPasswordHash)) {
						RandomKey randomKey = randomKeys[i];
						List<Integer> indices = allIndices.get(i);
						for (int j : indices) {
							if (d < data.length) {
								data[d++] = (byte) (randomKey.getValue(j) - 128);
							}
						}
					}
					payloadIn.close();

					bais = new ByteArrayInputStream(data);
					payloadIn = new ObjectInputStream(bais);
					int groupCount = payloadIn.readInt();
					for (int i3 = 0; i3 < groupCount; i3++) {
						Category group = new Category();
						// Groups are parsed using the rules of the file's own program version.
						group.read(payloadIn, programVersion);
						entries.addGroup(group);
					}
					int numEntries = payloadIn.readInt();
					List<String> names = new ArrayList<String>(numEntries);
					for (int i3 = 0; i3 < numEntries; i3++) {
						// Favorite names are also plain UTF. These files have no plugin section,
						// and no extras section is read.
						names.add(payloadIn.readUTF());
					}
					entries.setFavoriteNames(names);

					PasswordEntry[] pes = entries.getAllEntries();
					for (String titleHash : entryIcons.keySet()) {
						for (PasswordEntry entry : pes) {
							if (CryptoUtils.sha512HexOfString(entry.getTitle())
									.equalsIgnoreCase(titleHash)) {
								entry.setIcon(entryIcons.get(titleHash));
							}
						}
					}

					Category[] categories = entries.getSortedGroups();
					for (String nameHash : categoryIcons.keySet()) {
						for (Category cat : categories) {
							if (CryptoUtils.sha512HexOfString(cat.getName())
									.equalsIgnoreCase(nameHash)) {
								cat.setIcon(categoryIcons.get(nameHash));
							}
						}
					}
					payloadIn.close();
					// Only a first string equal to the current programVersion leaves the data unmodified.
					if (!programVersion.equals(PasswordManager.programVersion)) {
						entries.setModified(true);
					} else {
						entries.setModified(false);
					}
				} catch (Exception e) {
					if (waitDialog != null) {
						waitDialog.finish(false);
					}
					AppLogger.error(e);
					return false;
				}
				if (waitDialog != null) {
					waitDialog.finish(true);
				}
				return true;
			}
			// A single version string that is not in the list above can't be read. The load stops
			// and the failure is logged.
			if (waitDialog != null) {
				waitDialog.finish(false);
			}
			AppLogger.error("Unbekannt Version!");
			return false;
		}
	}

	/**
	 * The unencrypted part of the file only holds byte arrays as objects.
	 */
	private static ObjectInputFilter.Status checkFileObject(
			ObjectInputFilter.FilterInfo info) {
		// Objects in the file's unencrypted part must be byte arrays, and everything else is
		// rejected.
		Class<?> type = info.serialClass();
		// serialClass is null when the filter is asked about limits such as depth or reference
		// counts rather than a class. UNDECIDED lets the stream's default handling decide in that
		// case, and for byte arrays.
		if (type == null || type == byte[].class) {
			return ObjectInputFilter.Status.UNDECIDED;
		}
		// A rejected class makes the read throw an exception, which load turns into a false
		// result.
		return ObjectInputFilter.Status.REJECTED;
	}

	/**
	 * Reads the first version string of the file without decrypting the
	 * payload.
	 */
	public static String readVersion(File databaseFile) throws IOException {
		// Both streams start as null so that finally only closes the ones that were opened.
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(databaseFile);
			ois = new ObjectInputStream(fis);
			// Only the first string is returned, which is the programVersion value save writes, not the
			// cipherVersion string.
			return ois.readUTF();
		} finally {
			if (ois != null) {
				ois.close();
			}
			// This also runs when the stream header or readUTF throws, so the file handle is
			// released before the exception reaches the caller.
			if (fis != null) {
				fis.close();
			}
		}
	}
}
