/*
 * Acts as the application controller: it loads settings, picks the locale bundle and look and
 * feel, builds the main window, and chooses where the database comes from (a file given at start,
 * Dropbox, or the path stored in the properties). All entry and category work goes through one
 * EntryStore, and each successful change is followed by a refresh of the main window. The master
 * password is held only as an AES-encrypted SHA-512 hash, and entry passwords are held encoded,
 * both keyed by the instance's start time. The idle timer and the inactivity watcher trigger
 * locking, and unlock either checks the typed password or runs a background key derivation that
 * loads the database.
 */
package de.sellatro.pwm;

import de.sellatro.cry.FileUtils;
import de.sellatro.cry.ClearHashTime;
import de.sellatro.cry.CryptoUtils;
import de.sellatro.cry.EntryStore;
import de.sellatro.cry.FaviconLoader;
import de.sellatro.cry.IconSearchTask;
import de.sellatro.cry.IdleTimer;
import de.sellatro.cry.ImageScaler;
import de.sellatro.cry.InactivityWatcher;
import de.sellatro.cry.LinuxDesktopEntry;
import de.sellatro.cry.LookAndFeelManager;
import de.sellatro.cry.MacIntegration;
import de.sellatro.cry.PasswordGenerator;
import de.sellatro.cry.PluginWarningDialog;
import de.sellatro.cry.SettingsStore;
import de.sellatro.cry.SearchMode;
import de.sellatro.cry.VersionChecker;
import de.sellatro.cry.WaitDialog;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.DataSource;
import de.sellatro.pwm.data.EntryDetails;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.data.StorageType;

import java.awt.Color;
import java.awt.Image;
import java.awt.Label;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URL;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * One instance owns the main window, the entry store and the per-run key material; the window and
 * the background tasks call back into it.
 */
public class PasswordManager {
	/**
	 * The UTF-8 bytes of programVersion are salt input to every AES key derived here, so unlock,
	 * setMasterPassword and changeMasterPassword must all see the same value within a run.
	 */
	static public String programVersion = "2.3.1";
	static public String cipherVersion = "2.1.2";
	static public String pluginVersion = "2.1.0";
	MainFrame mainWindow;
	EntryStore passwordStore;
	private ResourceBundle messages;
	/**
	 * Null until setMasterPassword runs; afterwards it holds the SHA-512 hash of the master
	 * password, AES-encrypted with the key derived from programVersion and startTime. isKeySet and
	 * hasMasterKey test only for null.
	 */
	byte[] encryptedMasterKey;

	/**
	 * Fixed at construction and never changed: its millisecond value is key material for the
	 * master-key AES key and the key of the Vigenere encoding of entry passwords, so encoded
	 * values are tied to this instance.
	 */
	final Date startTime = new Date();
	private IdleTimer lockTimer;
	/**
	 * Minutes of inactivity before locking, reread from the properties on every restartLockTimer.
	 */
	private Integer lockTimeout;
	DataSource dataSource;
	/**
	 * Field initializers run before the constructor body, so this is the JVM default locale from
	 * before initSettings applies the saved one; the bundle fallback restores it.
	 */
	private final Locale defaultLocale = Locale.getDefault();
	/**
	 * Thread running the InactivityWatcher; only setAutoLockEnabled starts or interrupts it.
	 */
	private Thread lockThread;

	public PasswordManager() {
		// With no file, initSettings picks Dropbox or the stored path as the source.
		this(null);
	}

	public PasswordManager(File file) {
		// Order matters: initSettings sets dataSource, the message bundle and the look and feel;
		// initCategories needs the bundle for category names; MainFrame is created after the look
		// and feel is set.
		initSettings(file);
		initCategories();
		mainWindow = new MainFrame(this);
		mainWindow.setIconImage(loadIcon("/de/sellatro/pwm/resources/Cryptonify.png").getImage());
		boolean firstStart = false;
		// First start without a usable stored path: preferences are opened and firstStart keeps
		// openDatabase from running below.
		if (null == file && (Properties.getInstance().getFilePath() == null
				|| Properties.getInstance().getFilePath().length() == 0
				|| !new File(Properties.getInstance().getFilePath()).exists())) {
			mainWindow.openWizard();
			// The source picked by initSettings is replaced here by one chosen after the wizard
			// returns, so Dropbox settings are checked again at this point.
			if (isDropboxEnabled()) {
				dataSource = new DataSource(StorageType.DROPBOX);
			} else {
				dataSource = new DataSource(StorageType.PROPERTIES);
			}
			firstStart = true;
		}

		// Dropbox opens its dialog only when no master key exists yet; any other source opens the
		// password dialog unless this is the first start.
		if (dataSource.getStorageType() == StorageType.DROPBOX) {
			if (!hasMasterKey()) {
				mainWindow.openDropboxDialog();
			}
		} else if (!firstStart) {
			openDatabase(true);
		}
	}

	private boolean hasMasterKey() {
		return null != encryptedMasterKey;
	}

	private void initCategories() {
		// Replaces the store with a new empty one, dropping all loaded entries; the constructor,
		// reload and openDatabase rely on this to start from nothing.
		passwordStore = new EntryStore();
		// The three special categories are static on EntryStore, so names and icons set here apply
		// to every store instance.
		EntryStore.all.setName(getLocalizedString("Static_Category_All"));
		EntryStore.favorites.setName(getLocalizedString("Static_Category_Favorite"));
		EntryStore.searchResults.setName(getLocalizedString("Static_Category_Search"));

		EntryStore.all.setIcon(loadBufferedImage("/de/sellatro/pwm/resources/all.png"));
		EntryStore.favorites.setIcon(loadBufferedImage("/de/sellatro/pwm/resources/favorite.png"));
		EntryStore.searchResults.setIcon(loadBufferedImage("/de/sellatro/pwm/resources/search.png"));
	}

	public final boolean shouldBackup() {
		// Backups need the option on, a non-blank directory, and a source other than STARTFILE;
		// all three must hold.
		return Properties.getInstance().getBackupEnabled() &&
				!FileUtils.isBlank(Properties.getInstance().getBackupDirectory()) &&
				dataSource.getStorageType() != StorageType.STARTFILE;
	}

	public final boolean isFaviconDownloadEnabled() {
		return (Properties.getInstance().getInternetOptionsActive() && Properties.getInstance().getAutoFaviconDownload());
	}

	public final boolean isIconLookupEnabled() {
		return (Properties.getInstance().getInternetOptionsActive() && Properties.getInstance().getAutoLookForIcons());
	}

	public final boolean isDropboxEnabled() {
		return isDropboxEnabled(Properties.getInstance());
	}

	/**
	 * Takes the properties as a parameter so initSettings can test the settings it has just
	 * loaded.
	 */
	public final boolean isDropboxEnabled(Properties properties) {
		return properties.getInternetOptionsActive()
				&& properties.getDropboxAccessToken() != null;
	}

	/**
	 * Loads the icons
	 *
	 * @param path the URL for the image
	 * @return the original icon or null
	 */
	public final ImageIcon loadIcon(final String path) {
		// The leading slash makes getResource resolve the path from the classpath root rather than
		// from this class's package.
		URL imgURL = getClass().getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL);
		} else {
			AppLogger.debug("Kein Bild");
			return null;
		}
	}

	/**
	 * Loads the icons
	 *
	 * @param path the URL for the image
	 * @return the original icon or null
	 */
	public final BufferedImage loadBufferedImage(final String path) {
		URL imgURL = getClass().getResource(path);
		if (imgURL != null) {
			ImageIcon i = new ImageIcon(imgURL);
			// ImageIcon loads the image before returning, so its size is known here; the image is
			// copied into an ARGB buffer of that size, so transparency is kept.
			BufferedImage ret = new BufferedImage(i.getIconWidth(), i.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			ret.getGraphics().drawImage(i.getImage(), 0, 0, i.getImageObserver());
			return ret;
		} else {
			AppLogger.debug("Kein Bild: " + path);
			return null;
		}
	}

	/**
	 * Loads a image as sized icon
	 *
	 * @param path   The URL
	 * @param width  The final width
	 * @param height The final height
	 * @return The sized icon
	 */
	public final Image loadScaledImage(final String path, final int width, final int height) {
		// Returns null when the resource is missing rather than passing null to the scaler.
		BufferedImage icon = loadBufferedImage(path);
		if (icon == null) {
			return null;
		}
		return scaleImage(icon, width, height);
	}

	/**
	 * This method scales a image as portable overall methods
	 *
	 * @param img        The original image
	 * @param x          The new desired x size
	 * @param y          The new desired y size
	 * @return The scaled image
	 */
	public final Image scaleImage(final Image img, final int x, final int y) {
		return scaleImageWithHint(img, x, y, Image.SCALE_DEFAULT);
	}

	public final Image scaleImageWithHint(final Image img, final int x, final int y, final int hint) {
		// On a Mac, ImageScaler does the scaling and the hint is not passed on; on other systems
		// AWT's getScaledInstance uses the hint.
		if (FileUtils.isMac()) {
			return ImageScaler.scaleImage(img, x, y);
		} else {
			return img.getScaledInstance(x, y, hint);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void finalize() throws Throwable {
		exitApplication();
		super.finalize();
	}

	public void exitApplication() {
		// Saves in this order: window size and position (only if window-state saving is on), the
		// properties (a failed save is only logged), then the database if the user chooses to.
		Properties properties = Properties.getInstance();
		if (properties.getSaveWindowState()) {
			properties.setWindowHeight(mainWindow.getHeight());
			properties.setWindowWidth(mainWindow.getWidth());
			properties.setWindowXPosition(mainWindow.getX());
			properties.setWindowYPosition(mainWindow.getY());
		}
		if (!SettingsStore.save(Properties.getInstance())) {
			AppLogger.debug("Geänderte Eigenschaften in der Properties wurden nicht gespeichert!");
		}
		if (passwordStore.hasChanges()) {
			// No question is asked when plugin cookies are cleared on close and the only changes
			// come from the plugin; the application then exits without saving them.
			if (!(Properties.getInstance().getClearPluginCookiesAfterHours() == ClearHashTime.CLOSE.getHours()
						&& passwordStore.hasOnlyPluginChanges()) ) {
				int choice = JOptionPane.showConfirmDialog(mainWindow,
						getLocalizedString("Question_Message_Changed"),
						getLocalizedString("Question_Title_Changed"),
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (choice == JOptionPane.YES_OPTION) {
					saveDatabase();
				} else if (choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION) {
					// Cancel, or closing the question, leaves the application running; No exits
					// without saving.
					return;
				}
			}
		}
		removeTrayIcon();
		System.exit(0);
	}

	public boolean hasUnsavedChanges() {
		return passwordStore.hasChanges();
	}

	/**
	 * The save runs on a background SaveTask thread while the caller shows the wait dialog;
	 * showWait is still called if starting the thread throws, because the exception is only
	 * logged.
	 */
	protected void saveDatabase() {
		AppLogger.debug(getLocalizedString("Menu_Save"));
		WaitDialog saveWaitDialog = new WaitDialog(mainWindow, this);
		try {
			Thread t = new Thread(new SaveTask(this, saveWaitDialog));
			t.start();
		} catch (Exception e) {
			AppLogger.error(e);
		}
		saveWaitDialog.showWait();
	}

	void loadDatabase(WaitDialog waitDialog) {
		AppLogger.debug(getLocalizedString("Menu_Load"));
		try {
			// Unlike saveDatabase, this method does not show the dialog; the caller owns the
			// dialog and shows it.
			Thread t = new Thread(new LoadDatabaseTask(this, waitDialog, this));
			t.start();
		} catch (Throwable e) {
			AppLogger.error(e);
		}
	}

	/**
	 * Encodes each entry's password in place; it and decryptAllPasswords must be called in pairs,
	 * because a second call would encode the already encoded text again.
	 */
	final void encryptAllPasswords() {
		for (PasswordEntry entry : passwordStore.getAllEntries()) {
			entry.setPasswordText(encryptString(entry.getPassword()));
		}
	}

	final void decryptAllPasswords() {
		for (PasswordEntry entry : passwordStore.getAllEntries()) {
			entry.setPasswordText(decryptString(entry.getPassword()));
		}
	}

	/**
	 * Resolves $(key) placeholders one by one, recursively. For example, if A is "Open $(B)" and B
	 * is "file", A gives "Open file". Any exception, such as a missing key or a "$(" with no ")"
	 * (substring then throws), makes the method return the key itself.
	 */
	public final String getLocalizedString(final String key) {
		try {
			String string = messages.getString(key);
			int ind;
			while ((ind = string.indexOf("$(")) > -1) {
				String lKey = string.substring(ind + 2, string.indexOf(")", ind));
				string = string.replace("$(" + lKey + ")", getLocalizedString(lKey));
			}
			return string;
		} catch (Exception ex) {
			return key;
		}
	}

	/**
	 * Uses the first character of the value stored under key + "_Mnemonic"; a missing key or an
	 * empty value gives a space.
	 */
	public final char getMnemonic(final String key) {
		try {
			return messages.getString(key + "_Mnemonic").charAt(0);
		} catch (Exception ex) {
			return ' ';
		}
	}

	/**
	 * Clears the view and the store, then asks for credentials again; for Dropbox the stored local
	 * file hash is emptied before the Dropbox dialog opens.
	 */
	protected void reload() {
		mainWindow.clearView();
		initCategories();
		System.gc();
		if (dataSource.getStorageType() == StorageType.DROPBOX) {
			Properties.getInstance().setDropboxLocalFileHash("");
			mainWindow.openDropboxDialog();
		} else {
			mainWindow.openPasswordDialog();
		}
	}

	private void initSettings(final File file) {
		Logger.getLogger(PasswordManager.class.getName()).setLevel(Level.ALL);
		Properties props = SettingsStore.load(true);
		// Order of precedence: an explicit file, then Dropbox (internet options on and a token
		// set), then the path stored in the properties.
		if (null != file) {
			dataSource = new DataSource(file);
		} else if (isDropboxEnabled(props)) {
			dataSource = new DataSource(StorageType.DROPBOX);
		} else {
			dataSource = new DataSource(StorageType.PROPERTIES);
		}

		// The saved locale becomes the default before any bundle is loaded, so getBundle picks
		// that language.
		if (props.getLocal() != null && props.getLocal().length() > 0) {
			try {
				Locale.setDefault(new Locale(props.getLocal()));
			} catch (Throwable e) {
				AppLogger.error(e);
			}
		}

		// Bundle fallback chain: first the custom control, then the packaged bundle in the current
		// locale, then the JVM's startup locale with the saved locale cleared, and last English,
		// with "en" saved.
		try {
			messages = ResourceBundle.getBundle("PWManager", new LanguageBundleControl());
		} catch (Throwable e) {
			try {
				messages = ResourceBundle.getBundle("de.sellatro.pwm.resources.PWManager");
			} catch (Throwable e2) {
				try {
					Locale.setDefault(getDefaultLocale());
					props.setLocal(null);
					messages = ResourceBundle.getBundle("de.sellatro.pwm.resources.PWManager");
				} catch (Throwable e4) {
					Locale.setDefault(Locale.ENGLISH);
					props.setLocal("en");
					messages = ResourceBundle.getBundle("de.sellatro.pwm.resources.PWManager");
				}
			}
		}

		try {
			// The saved look and feel is used only if the manager can find it; otherwise Nimbus is
			// set, with its class name taken from the Java 6 package or the later javax package,
			// and written back to the settings.
			if (props.getLaf() != null &&
					props.getLaf().length() > 0 &&
					LookAndFeelManager.getInstance().findLookAndFeel(props.getLaf()) != null) {
				UIManager.setLookAndFeel(LookAndFeelManager.getInstance().findLookAndFeel(props.getLaf()));
			} else {
				if (FileUtils.getJavaMajorVersion() == 6) {
					//noinspection SpellCheckingInspection
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
					props.setLaf("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
				} else {
					//noinspection SpellCheckingInspection
					UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
					props.setLaf("javax.swing.plaf.nimbus.NimbusLookAndFeel");
				}
			}
		} catch (Exception e) {
			// Safe to localize here because messages was loaded above.
			Logger.getLogger(PasswordManager.class.getName()).log(Level.WARNING, getLocalizedString("Error_NoLAF"), e);
		}
		// Registering the look and feel's class loader under "ClassLoader" lets Swing load that
		// look and feel's UI delegate classes through it.
		ClassLoader classLoader = LookAndFeelManager.getInstance().getClassLoader(props.getLaf());
		if (classLoader != null) {
			UIManager.getLookAndFeelDefaults().put("ClassLoader", classLoader);
		}
		UIManager.getDefaults().put("ProgressBar.selectionForeground", Color.black);
		UIManager.getDefaults().put("ProgressBar.selectionBackground", Color.black);
		MacIntegration.init(this);
		LinuxDesktopEntry.createDesktopEntry();
	}

	public boolean addCategory(final String name, final Image image, final int index, final boolean rebuild, final boolean skipIconSearch) {
		// toBufferedImage turns a null or not-yet-sized image into a null icon.
		Category group = new Category(name, toBufferedImage(image));
		group.setIndex(index);
		boolean ret = passwordStore.addGroup(group);
		if (ret) {
			// An icon search starts only if the category was added, has no image, searching is not
			// skipped, and icon lookup is on; it runs inline, or on its own thread when delayed
			// download is set.
			if (!skipIconSearch && image == null && isIconLookupEnabled()) {
				IconSearchTask iconSearch = new IconSearchTask(this, group, SearchMode.FIRST);
				if (!Properties.getInstance().getDelayedDownload()) {
					iconSearch.run();
				} else {
					new Thread(iconSearch).start();
				}
			}
			if (rebuild) {
				mainWindow.refreshCategories();
			}
		}
		return ret;
	}

	public boolean addEntry(final EntryDetails newEntry, final int index, final boolean rebuild) {
		// The stored password is encoded, but its length and strength estimate come from the plain
		// text before encoding.
		PasswordEntry pwd = new PasswordEntry(newEntry.title,
				newEntry.username,
				newEntry.url,
				encryptString(newEntry.password),
				newEntry.password.length(),
				newEntry.notes,
				PasswordGenerator.estimateStrength(newEntry.password),
				newEntry.icon,
				newEntry.tags,
				newEntry.expiry);
		// An imported modification date is kept; otherwise the entry counts as modified now.
		if (null != newEntry.modified) {
			pwd.setModified(newEntry.modified);
		} else {
			pwd.setModified(new Date());
		}
		pwd.setAccessed(newEntry.accessed);
		pwd.setCustomFields(newEntry.customFields);
		pwd.setExtras(newEntry.extras);
		pwd.setIndex(index);
		if (isFaviconDownloadEnabled() && pwd.getIcon() == null &&
				pwd.getUrl() != null && pwd.getUrl().length() > 0 &&
				pwd.getUrl().matches("(http://)?(.*)\\.(.+)")) {
			final FaviconLoader loader = new FaviconLoader(this, pwd);
			if (!Properties.getInstance().getDelayedDownload()) {
				loader.run();
			} else {
				new Thread(loader).start();
			}
		}
		// The entry is filed by category name; only when the store accepts it and rebuild is set
		// is that category selected.
		boolean ret = passwordStore.addEntryToGroup(newEntry.category.getName(), pwd);
		if (ret && rebuild) {
			mainWindow.selectCategory(newEntry.category);
		}
		return ret;
	}

	public boolean createEntry(final String title, final String userName, final String url,
			final String password, final String notes, final String tags, final Category category, final Image icon,
			final int index, final Date expiry) {
		// Always rebuilds, so the new entry's category is shown.
		EntryDetails newEntry = new EntryDetails(title, userName, url, password, notes, toBufferedImage(icon), tags, expiry, category);
		return addEntry(newEntry, index, true);
	}

	public boolean updateEntry(final PasswordEntry oldPassword, final PasswordEntry newPassword, final Category group) {
		// A favicon is fetched only when neither the old nor the new entry has an icon and the URL
		// changed (ignoring case) to one that matches the same pattern as in addEntry.
		if (isFaviconDownloadEnabled() && newPassword.getIcon() == null && oldPassword.getIcon() == null &&
				newPassword.getUrl() != null && newPassword.getUrl().length() > 0 &&
				!newPassword.getUrl().equalsIgnoreCase(oldPassword.getUrl()) &&
				newPassword.getUrl().matches("(http://)?(.*)\\.(.+)")) {
			final FaviconLoader loader = new FaviconLoader(this, newPassword);
			if (!Properties.getInstance().getDelayedDownload()) {
				loader.run();
			} else {
				new Thread(loader).start();
			}
		}
		// Favorite status is read before replaceEntry so it can be set again on the new object.
		boolean wasFavorite = passwordStore.isFavorite(oldPassword);
		if (null != group) {
			// The category is moved using the old entry, before it is replaced.
			passwordStore.changeEntryGroup(oldPassword,
					passwordStore.getGroupOf(oldPassword).getName(),
					group.getName());
		}
		boolean pw = passwordStore.replaceEntry(oldPassword, newPassword);
		if (pw) {
			newPassword.setAccessed(new Date());
			if (wasFavorite) {
				passwordStore.addFavorite(newPassword);
			}
			// The password held by newPassword goes through encryptString here, as addEntry does
			// for new entries.
			newPassword.setPasswordText(encryptString(newPassword.getPassword()));
			// This runs after encoding, so it compares the encoded forms of the new and old
			// passwords. If the entry has expired and its password changed, expiry moves to today
			// plus the configured days, for example 90 days from now.
			if (null != newPassword.getExpiry() && newPassword.getExpiry().before(new Date())
					&& !newPassword.getPassword().equals(oldPassword.getPassword())){
				final Calendar c = GregorianCalendar.getInstance();
				c.setTime(new Date());
				c.add(Calendar.DATE, Properties.getInstance().getPassWordExpiryDays());
				newPassword.setExpiry(c.getTime());
			}
			mainWindow.refreshEntries();
		}
		return pw;
	}

	public boolean updateCategory(final Category previousGroup, final Category newGroup) {
		boolean renamed = passwordStore.renameGroup(previousGroup, newGroup);
		if (renamed) {
			mainWindow.refreshCategories();
		}
		return renamed;
	}

	public String[] getCategoryNames() {
		// Names come back in the store's sorted order, one for each category.
		Category[] groups = passwordStore.getSortedGroups();
		String[] names = new String[groups.length];
		for (int i = 0; i < groups.length; i++) {
			names[i] = groups[i].getName();
		}
		return names;
	}

	public Category[] getCategories() {
		return passwordStore.getSortedGroups();
	}

	public PasswordEntry[] getEntries(final Category group) {
		// Returns a new array, so callers can change it without touching the store's list.
		return passwordStore.getEntriesOfGroup(group).toArray(new PasswordEntry[0]);
	}

	public List searchEntries(String url) {
		return passwordStore.searchEntries(url);
	}

	public List findEntriesByLogin(String url, String username) {
		return passwordStore.findEntriesByLogin(url, username);
	}

	public PasswordEntry getEntryByKey(String s) {
		return passwordStore.getEntryByName(s);
	}

	public boolean removeCategory(final Category group) {
		boolean removed = passwordStore.removeGroup(group);
		if (removed) {
			mainWindow.refreshCategories();
		}
		return removed;
	}

	public boolean removeEntry(final PasswordEntry password) {
		boolean pw = passwordStore.removeEntry(password);
		if (pw) {
			mainWindow.refreshEntries();
		}
		return pw;
	}

	public void refreshView() {
		mainWindow.refreshCategories();
	}

	public boolean changeEntryCategory(PasswordEntry password, Category category) {
		Category lastGroup = passwordStore.getGroupOf(password);
		// Moving an entry into its own category does nothing and returns false; the store is not
		// called and the window is not refreshed.
		boolean changed = !lastGroup.equals(category);
		if (changed) {
			boolean pw = passwordStore.changeEntryGroup(password,
					lastGroup.getName(),
					category.getName());

			if (pw) {
				mainWindow.refreshEntries();
			}
			return pw;
		}
		return false;
	}

	public Category getCategoryOf(PasswordEntry entry) {
		return passwordStore.getGroupOf(entry);
	}

	public Category getCategoryByName(String name) {
		return passwordStore.getGroup(name);
	}

	public boolean unlock(char[] password, File file) {
		// When the window is locked, only the typed password is checked, with no reload; otherwise
		// the database is opened and loaded.
		if (mainWindow.isLocked()) {
			try {
				// Re-derives the same key from programVersion and startTime, then compares the encrypted
				// hash of the typed password with encryptedMasterKey, so it only matches a key set
				// during this run.
				Key key = CryptoUtils.deriveAesKey(programVersion.getBytes("UTF8"), BigInteger.valueOf(startTime.getTime()).toByteArray());
				byte[] hash = CryptoUtils.sha512OfChars(password);
				// Arrays.equals gives false while encryptedMasterKey is still null.
				return Arrays.equals(encryptedMasterKey, CryptoUtils.encryptAes(hash, key));
			} catch (UnsupportedEncodingException e) {
				AppLogger.error(e);
			}
			return false;
		} else {
			// A file other than the current database path switches the data source before loading.
			if (null != file && !new File(getDatabaseFilePath()).equals(file)) {
				dataSource = new DataSource(file);
			}
			final WaitDialog waitDialog = new WaitDialog(mainWindow, this);
			// The key derivation task runs on its own thread while this one shows the wait dialog.
			Thread t = new Thread(new KeyDerivationTask(this, password, waitDialog));
			t.start();
			waitDialog.showWait();
			// Initialization and the true result happen only when the wait dialog reports
			// isSuccessful after the key derivation task.
			if (waitDialog.isSuccessful()) {
				System.gc();
				// After a successful load: one-time window setup, an optional version check on its
				// own thread, the sleep watcher as configured, a category refresh and a service
				// restart.
				mainWindow.initializeOnce();
				if (Properties.getInstance().getInternetOptionsActive() && Properties.getInstance().getAutoNewVersionCheck()) {
					new Thread(new VersionChecker(this, false)).start();
				}
				setAutoLockEnabled(Properties.getInstance().getLockAfterSleep());
				mainWindow.refreshCategories();
				mainWindow.restartService();
				return true;
			}
			return false;
		}
	}

	public void setMasterPassword(char[] password) {
		// A null password is ignored.
		if (null != password) {
			encryptedMasterKey = CryptoUtils.sha512OfChars(password);
			try {
				// If deriving or encrypting throws, the error is only logged and
				// encryptedMasterKey keeps the bare hash.
				Key key = CryptoUtils.deriveAesKey(programVersion.getBytes("UTF8"), BigInteger.valueOf(startTime.getTime()).toByteArray());
				encryptedMasterKey = CryptoUtils.encryptAes(encryptedMasterKey, key);
			} catch (Throwable e) {
				AppLogger.error("Fehler beim Verschlüsseln des MPW.", e);
			}
			passwordStore.setModified(true);
			// The caller's array is zeroed, so the caller must not use it afterwards.
			for (int i = 0; i < password.length; i++) {
				password[i] = 0;
			}
			mainWindow.initializeOnce();
			// The first start ends unlocked, as a login does: the idle timer and the sleep watcher run.
			setAutoLockEnabled(Properties.getInstance().getLockAfterSleep());
			restartLockTimer();
			mainWindow.refreshCategories();
		}
	}

	public boolean changeMasterPassword(char[] newkey, char[] oldkey) {
		// The old password is checked the same way unlock checks it: its hash is encrypted and
		// compared with encryptedMasterKey.
		byte[] old = CryptoUtils.sha512OfChars(oldkey);
		Key key = null;
		try {
			final byte[] keySalt = PasswordManager.programVersion.getBytes("UTF8");
			final byte[] time = BigInteger.valueOf(startTime.getTime()).toByteArray();
			key = CryptoUtils.deriveAesKey(keySalt, time);
		} catch (Throwable e) {
			AppLogger.error("Fehler beim Erstellen des Schlüssels.", e);
		}
		byte[] encBuffer = CryptoUtils.encryptAes(old, key);
		if (Arrays.equals(encBuffer, encryptedMasterKey)) {
			encryptedMasterKey = CryptoUtils.sha512OfChars(newkey);
			encryptedMasterKey = CryptoUtils.encryptAes(encryptedMasterKey, key);
			// Both arrays are zeroed on success and on failure, so callers lose both in every
			// case.
			for (int i = 0; i < newkey.length; i++) {
				newkey[i] = 0;
			}
			for (int i = 0; i < oldkey.length; i++) {
				oldkey[i] = 0;
			}
			// Marks the store modified so the new key gets saved.
			passwordStore.setModified(true);
			return true;
		}
		for (int i = 0; i < newkey.length; i++) {
			newkey[i] = 0;
		}
		for (int i = 0; i < oldkey.length; i++) {
			oldkey[i] = 0;
		}
		return false;
	}

	public List findEntries(String text) {
		return passwordStore.findEntries(text);
	}

	public Category getAllCategory() {
		return EntryStore.all;
	}

	public Category getFavoriteCategory() {
		return EntryStore.favorites;
	}

	public Category getSearchCategory() {
		return EntryStore.searchResults;
	}

	public void lock() {
		// Sets the window's locked flag; isLocked reads isLockActive, a different window method.
		mainWindow.setLocked(true);
	}

	public boolean isLocked() {
		return mainWindow.isLockActive();
	}

	public void resetIdleTimer() {
		// touch is skipped while no idle timer has been created.
		if (null != lockTimer) {
			lockTimer.touch();
		}
	}

	/**
	 * Converts a given Image into a BufferedImage
	 *
	 * @param img The Image to be converted
	 * @return The converted BufferedImage
	 */
	public BufferedImage toBufferedImage(Image img) {
		// getWidth and getHeight return -1 while the size is not yet known, and such images give
		// null.
		if (img == null || img.getWidth(null) < 0 || img.getHeight(null) < 0) {
			return null;
		}
		if (img instanceof BufferedImage) {
			// A BufferedImage is returned as it is, without copying.
			return (BufferedImage) img;
		}
		// The Label only serves as the ImageObserver while the image is drawn into a premultiplied
		// ARGB buffer.
		Label label = new Label();
		int width = img.getWidth(label);
		int height = img.getHeight(label);
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
		bi.getGraphics().drawImage(img, 0, 0, label);
		return bi;
	}

	public String decryptString(String s) {
		// This is the inverse of encryptString when both use the same startTime, so it only
		// decodes text encoded by this instance.
		return CryptoUtils.vigenereDecodeLong(s, startTime.getTime());
	}

	public String encryptString(String s) {
		return CryptoUtils.vigenereEncodeLong(s, startTime.getTime());
	}

	public void addFavorite(PasswordEntry password) {
		passwordStore.addFavorite(password);
		mainWindow.refreshEntries();
	}

	public void removeFavorite(PasswordEntry password) {
		passwordStore.removeFavorite(password);
		mainWindow.refreshEntries();
	}

	public PasswordEntry[] getFavoriteEntries() {
		return passwordStore.getFavoriteEntries();
	}

	public int getFavoriteCount() {
		return passwordStore.getFavoriteCount();
	}

	public void restartLockTimer() {
		// Any running timer is cancelled and interrupted first, and a new one starts only for a
		// positive value. For example, 5 minutes gives 5 * 60 * 1000 = 300000 ms; null or 0 leaves
		// no active timer.
		lockTimeout = Properties.getInstance().getTimeTillLock();
		if (lockTimer != null) {
			lockTimer.cancel();
			lockTimer.interrupt();
		}
		if (lockTimeout != null && lockTimeout > 0) {
			lockTimer = new IdleTimer((lockTimeout * 60 * 1000), this);
			new Thread(lockTimer).start();
		}
	}

	public boolean isFavorite(PasswordEntry password) {
		return passwordStore.isFavorite(password);
	}

	public void unlockAndRestartTimer() {
		// The timer restarts whether or not the window was locked.
		if (mainWindow.isLocked()) {
			mainWindow.setLocked(false);
		}
		restartLockTimer();
	}

	public String getDatabaseFilePath() {
		// Dropbox and properties-based sources both use the stored path; STARTFILE uses the file
		// given at start, and any other type gives null.
		if (dataSource.getStorageType() == StorageType.PROPERTIES
				|| dataSource.getStorageType() == StorageType.DROPBOX) {
			return Properties.getInstance().getFilePath();
		}
		if (dataSource.getStorageType() == StorageType.STARTFILE) {
			return dataSource.getFile().getPath();
		}
		return null;
	}

	public boolean isKeySet() {
		return null != encryptedMasterKey;
	}

	public void showNewVersion(String version, String url, boolean newer) {
		mainWindow.showNewVersion(version, url, newer);
	}

	public void openUrl(String url) {
		mainWindow.openUrl(url);
	}

	public void showUpToDate() {
		mainWindow.showUpToDate();
	}

	public Locale getDefaultLocale() {
		return defaultLocale;
	}

	/**
	 * Changes the Index of a given Entry into the global one
	 *
	 * @param te The Entry
	 * @param index The Index
	 */
	public void moveEntry(PasswordEntry entry, int index) {
		passwordStore.setEntryPosition(entry, index);
	}

	/**
	 * Retrieves the view mode of the main window
	 *
	 * @return The view mode reported by the main window
	 */
	public int getViewMode() {
		return mainWindow.getViewMode();
	}

	/**
	 * Changes the index of a given Category into the global one
	 *
	 * @param te The Category
	 * @param index The Index
	 */
	public void moveCategory(Category category, int index) {
		passwordStore.setGroupPosition(category, index);
	}

	public void copyToClipboard(String msg) {
		mainWindow.copyText(msg);
	}

	public void openInBrowser(String url) {
		mainWindow.openUrl(url);
	}

	public boolean confirmPlugin(String plugin) {
		// A locked window refuses plugins without asking; otherwise isConfirmed is read right
		// after the dialog is built.
		if (!isLocked()) {
			PluginWarningDialog dialog = new PluginWarningDialog(mainWindow, this, plugin);
			return dialog.isConfirmed();
		}
		return false;
	}

	public void showHelp(String helpId, Window window) {
		mainWindow.showHelp(helpId, window);
	}

	public void addPluginRight(Long id, String browser, String key) {
		passwordStore.addPluginEntry(id, browser, key);
	}

	public Map getPluginRights() {
		return passwordStore.getPluginEntries();
	}

	public boolean removePluginRight(Long id) {
		return passwordStore.removePluginEntry(id);
	}

	public String getPluginKey(String id) {
		try {
			// Long.valueOf throws NumberFormatException for non-numeric text and also for null, so
			// both give null.
			return passwordStore.getPluginKey(Long.valueOf(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Retrieves the size of the stored extra data of all entries
	 *
	 * @return the size in bytes
	 */
	public long getTotalAttachedSize() {
		// Adds the byte lengths of every extras value across all entries and skips null or empty
		// maps; for example, attachments of 3 and 5 bytes give 8.
		long result = 0;
		for (PasswordEntry password : passwordStore.getAllEntries()) {
			if (null != password.getExtras() && !password.getExtras().isEmpty()) {
				for (byte[] value : password.getExtras().values()) {
					result += value.length;
				}
			}
		}
		return result;
	}

	public String addPrefilledEntry(EntryDetails entry) {
		return mainWindow.addPrefilledEntry(entry);
	}

	public void openSettings() {
		mainWindow.openSettings();
	}

	public void openAbout() {
		mainWindow.showAbout();
	}

	public final void openDatabase(boolean skipExistCheck) {
		// With skipExistCheck true the dialog opens without checking the file. Otherwise a missing
		// file only marks the store modified.
		if (skipExistCheck || new File(getDatabaseFilePath()).exists()) {
			initCategories();
			mainWindow.clearView();
			mainWindow.openPasswordDialog();
		} else {
			passwordStore.setModified(true);
		}
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void showVersionError() {
		String error = getLocalizedString("Version_Error");
		JOptionPane.showMessageDialog(mainWindow, error, getLocalizedString("Frame_Error"), JOptionPane.ERROR_MESSAGE);
	}

	public void removeTrayIcon() {
		mainWindow.removeTrayIcon();
	}

	public void createTrayIcon() {
		mainWindow.initTrayIconTask();
	}

	public boolean isShowingSearchResults() {
		return mainWindow.isShowingSearchResults();
	}

	public boolean checkLockPin(char[] pin) {
		// Returns false when no PIN is stored or the input is null or empty; otherwise the
		// characters must match exactly, so stored "1234" accepts only {'1','2','3','4'}.
		String properPin = Properties.getInstance().getLockPinCode();
		return !FileUtils.isBlank(properPin)
				&& pin != null
				&& pin.length > 0
				&& Arrays.equals(properPin.toCharArray(), pin);
	}

	public void setAutoLockEnabled(Boolean active) {
		// A new watcher starts only when none is alive, so enabling twice does not create a second
		// one; disabling interrupts a live watcher.
		if (active && (lockThread == null || (lockThread != null && !lockThread.isAlive()))) {
			lockThread = new Thread(new InactivityWatcher(this));
			lockThread.start();
		} else {
			if (!active && lockThread != null && lockThread.isAlive()) {
				lockThread.interrupt();
			}
		}
	}

	public List getSuggestions() {
		Map<String, FrequencyCounter> map = new HashMap<>();
		// Usernames are grouped by their lower-case form and blank ones are skipped; each counter
		// receives every spelling it sees, so "Bob", "bob" and "BOB" share one counter.
		for (PasswordEntry pwd : passwordStore.getAllEntries()) {
			String username = pwd.getUsername();
			if (!FileUtils.isBlank(username)) {
				String lowerCaseUsername = username.toLowerCase();
				FrequencyCounter counter = map.get(lowerCaseUsername);
				if (counter == null) {
					counter = new FrequencyCounter(this, username);
					map.put(lowerCaseUsername, counter);
				}
				counter.increment(username);
			}
		}
		List<String> allUserNames = new ArrayList<>(map.keySet());
		// Keys are sorted with CountDescendingComparator over the counters, then at most ten are
		// taken; with fewer keys, all are kept.
		Collections.sort(allUserNames, new CountDescendingComparator(this, map));
		List<String> userNames = allUserNames.subList(0, Math.min(10, allUserNames.size()));
		// subList is a view, so this sorts those keys alphabetically in place before each is
		// replaced by its counter's mostFrequent spelling.
		Collections.sort(userNames);
		List<String> result = new ArrayList<>();
		for (String lowerCaseUserName : userNames) {
			result.add(map.get(lowerCaseUserName).mostFrequent());
		}
		return result;
	}
}
