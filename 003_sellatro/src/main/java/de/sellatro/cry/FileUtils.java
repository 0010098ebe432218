package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.LocaleItem;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;

/**
 * Static helpers for files, strings, platform checks and settings used throughout the program.
 */
public class FileUtils {

	private static final Pattern BUNDLE_NAME = Pattern.compile("PWManager_([a-zA-Z]{2,3})\\.properties");

	private FileUtils() {
	}

	/**
	 * Writes a string that may be null: its length (-1 for null), then its characters.
	 */
	public static void writeString(String s, ObjectOutputStream stream) throws IOException {
		if (s == null) {
			stream.writeInt(-1);
			return;
		}
		stream.writeInt(s.length());
		stream.writeChars(s);
	}

	/**
	 * Reads a string written by writeString; null when it was written as null.
	 */
	public static String readString(ObjectInputStream stream) throws IOException {
		int length = stream.readInt();
		if (length < 0) {
			return null;
		}
		// Grows while reading, so a damaged length ends in EOFException instead of a huge buffer.
		StringBuilder builder = new StringBuilder(Math.min(length, 8192));
		for (int i = 0; i < length; ++i) {
			builder.append(stream.readChar());
		}
		return builder.toString();
	}

	/**
	 * True when version a is higher than version b, comparing the dotted numbers one by one
	 * ("2.10" is newer than "2.9", "2.1.1" newer than "2.1").
	 */
	public static boolean isNewerVersion(String a, String b) {
		String[] partsA = a.trim().split("\\.");
		String[] partsB = b.trim().split("\\.");
		for (int i = 0; i < Math.max(partsA.length, partsB.length); ++i) {
			int numA = i < partsA.length ? leadingNumber(partsA[i]) : 0;
			int numB = i < partsB.length ? leadingNumber(partsB[i]) : 0;
			if (numA != numB) {
				return numA > numB;
			}
		}
		return false;
	}

	private static int leadingNumber(String part) {
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end))) {
			++end;
		}
		return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
	}

	/**
	 * The password file (passwords.cry) in the local Dropbox folder, or null when there is none.
	 */
	public static File getDropboxPasswordFile() {
		File home = new File(System.getProperty("user.home"));
		File folder = new File(home, "Dropbox");
		File info = new File(home, ".dropbox" + File.separator + "info.json");
		if (info.isFile()) {
			try {
				String json = new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("\"path\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
				if (m.find()) {
					folder = new File(m.group(1).replace("\\\\", "\\").replace("\\/", "/"));
				}
			} catch (IOException e) {
				AppLogger.debug(e);
			}
		}
		File file = new File(folder, "passwords.cry");
		return file.isFile() ? file : null;
	}

	/**
	 * Path of target relative to the folder base, climbing at most maxUp folders with "..".
	 * Throws IOException when the two share no root or the target lies further up.
	 */
	public static String getRelativePath(String base, String target, int maxUp) throws IOException {
		java.nio.file.Path basePath = new File(base).getCanonicalFile().toPath();
		java.nio.file.Path targetPath = new File(target).getCanonicalFile().toPath();
		if (!Objects.equals(basePath.getRoot(), targetPath.getRoot())) {
			throw new IOException("No common root: " + base + ", " + target);
		}
		java.nio.file.Path relative = basePath.relativize(targetPath);
		int up = 0;
		for (java.nio.file.Path part : relative) {
			if ("..".equals(part.toString())) {
				++up;
			}
		}
		if (up > maxUp) {
			throw new IOException("Too far from " + base + ": " + target);
		}
		return relative.toString();
	}

	public static boolean isAppleVendor() {
		return System.getProperty("java.vendor", "").toLowerCase().contains("apple");
	}

	/**
	 * English (the base bundle), every bundled PWManager_xx translation and every translation in
	 * the lang folder of the settings folder.
	 */
	public static List<Locale> getSupportedLocales() {
		List<Locale> locales = new ArrayList<Locale>();
		locales.add(Locale.ENGLISH);
		for (String language : Locale.getISOLanguages()) {
			if (FileUtils.class.getResource("/de/sellatro/pwm/resources/PWManager_" + language + ".properties") != null) {
				addLocale(locales, language);
			}
		}
		File[] files = new File(getSettingsFolderName(), "lang").listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				Matcher m = BUNDLE_NAME.matcher(file.getName());
				if (file.isFile() && m.matches()) {
					addLocale(locales, m.group(1).toLowerCase());
				}
			}
		}
		return locales;
	}

	private static void addLocale(List<Locale> locales, String language) {
		Locale locale = new Locale(language);
		if (!locales.contains(locale)) {
			locales.add(locale);
		}
	}

	/**
	 * The host of a web address, without scheme, user, port, path and a leading "www.".
	 */
	public static String getDomainName(String url) {
		if (url == null) {
			return "";
		}
		String host = url.trim();
		int scheme = host.indexOf("://");
		if (scheme >= 0) {
			host = host.substring(scheme + 3);
		}
		for (char c : new char[] {'/', '?', '#'}) {
			int i = host.indexOf(c);
			if (i >= 0) {
				host = host.substring(0, i);
			}
		}
		host = host.substring(host.lastIndexOf('@') + 1);
		int port = host.lastIndexOf(':');
		if (port >= 0 && !host.endsWith("]")) {
			host = host.substring(0, port);
		}
		if (host.toLowerCase().startsWith("www.")) {
			host = host.substring(4);
		}
		return host;
	}

	/**
	 * The per-user folder for application data of the given program, without a trailing separator:
	 * %APPDATA%\name on Windows, ~/Library/Application Support/name on macOS, ~/.name elsewhere.
	 */
	public static String getAppDataFolder(String name) {
		String home = System.getProperty("user.home");
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.startsWith("windows")) {
			String appData = System.getenv("APPDATA");
			return (appData != null ? appData : home) + File.separator + name;
		}
		if (isMac()) {
			return home + File.separator + "Library" + File.separator + "Application Support" + File.separator + name;
		}
		return home + File.separator + "." + name.toLowerCase();
	}

	/**
	 * The absolute path of the jar the program runs from, or null when it runs from class folders.
	 */
	public static String findJarFilePath() {
		try {
			File file = new File(FileUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (file.isFile() && file.getName().toLowerCase().endsWith(".jar")) {
				return file.getAbsolutePath();
			}
		} catch (Exception e) {
			AppLogger.debug(e);
		}
		return null;
	}

	public static boolean isSameFileContent(File a, File b) throws IOException {
		if (a.length() != b.length()) {
			return false;
		}
		return Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
	}

	/**
	 * The major Java version: 8 for "1.8.0_292", 17 for "17.0.2".
	 */
	public static int getJavaMajorVersion() {
		String version = System.getProperty("java.specification.version", System.getProperty("java.version"));
		if (version.startsWith("1.")) {
			version = version.substring(2);
		}
		return leadingNumber(version);
	}

	/**
	 * Puts one option value into the given settings, through the setter its key stands for.
	 * Returns true when the stored value changed. Changes of the lock time, the lock after sleep
	 * and the tray icon take effect at once in an open session.
	 */
	public static boolean applyOption(PreferenceKey key, Object value, final PasswordManager app, JDialog dialog, Properties props) {
		Object before;
		Object after;
		switch (key) {
			case LookAndFeel:
				String className = findLookAndFeelClass((String) value);
				if (className == null) {
					return false;
				}
				before = props.getLaf();
				props.setLaf(className);
				after = props.getLaf();
				break;
			case TimeTillLock:
				before = props.getTimeTillLock();
				props.setTimeTillLock((Integer) value);
				after = props.getTimeTillLock();
				if (!Objects.equals(before, after)) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (app.isKeySet()) {
								app.restartLockTimer();
							}
						}
					});
				}
				break;
			case SaveOnLock:
				before = props.getSaveWorkspaceBeforeLock();
				props.setSaveWorkspaceBeforeLock((Boolean) value);
				after = props.getSaveWorkspaceBeforeLock();
				break;
			case Language:
				Locale locale = value instanceof LocaleItem ? ((LocaleItem) value).getLocale() : null;
				before = props.getLocal();
				props.setLocal(locale == null ? null : locale.getLanguage());
				after = props.getLocal();
				break;
			case FilePath:
				before = props.getFilePath();
				props.setFilePath((String) value);
				after = props.getFilePath();
				break;
			case ClipboardTime:
				before = props.getClipboardTime();
				props.setClipboardTime((Integer) value);
				after = props.getClipboardTime();
				break;
			case ImageSize:
				before = props.getImageSize();
				props.setImageSize((Integer) value);
				after = props.getImageSize();
				break;
			case FavoriteColor:
				before = props.getFavoriteColor();
				props.setFavoriteColor((Color) value);
				after = props.getFavoriteColor();
				break;
			case EvenColor:
				before = props.getEvenColor();
				props.setEvenColor((Color) value);
				after = props.getEvenColor();
				break;
			case ExpiredColor:
				before = props.getExpiredColor();
				props.setExpiredColor((Color) value);
				after = props.getExpiredColor();
				break;
			case OddColor:
				before = props.getOddColor();
				props.setOddColor((Color) value);
				after = props.getOddColor();
				break;
			case AutoFaviconDownload:
				before = props.getAutoFaviconDownload();
				props.setAutoFaviconDownload((Boolean) value);
				after = props.getAutoFaviconDownload();
				break;
			case AutoLookForIcons:
				before = props.getAutoLookForIcons();
				props.setAutoLookForIcons((Boolean) value);
				after = props.getAutoLookForIcons();
				break;
			case DelayedDownload:
				before = props.getDelayedDownload();
				props.setDelayedDownload((Boolean) value);
				after = props.getDelayedDownload();
				break;
			case AutoPassWordExpiry:
				before = props.getAutoPassWordExpiry();
				props.setAutoPassWordExpiry((Boolean) value);
				after = props.getAutoPassWordExpiry();
				break;
			case PassWordExpiryDays:
				before = props.getPassWordExpiryDays();
				props.setPassWordExpiryDays((Integer) value);
				after = props.getPassWordExpiryDays();
				break;
			case AutoNewVersionCheck:
				before = props.getAutoNewVersionCheck();
				props.setAutoNewVersionCheck((Boolean) value);
				after = props.getAutoNewVersionCheck();
				break;
			case PassGenWithNumbers:
				before = props.getPassGenWithNumbers();
				props.setPassGenWithNumbers((Boolean) value);
				after = props.getPassGenWithNumbers();
				break;
			case PassGenWithUpper:
				before = props.getPassGenWithUpper();
				props.setPassGenWithUpper((Boolean) value);
				after = props.getPassGenWithUpper();
				break;
			case PassGenWithLower:
				before = props.getPassGenWithLower();
				props.setPassGenWithLower((Boolean) value);
				after = props.getPassGenWithLower();
				break;
			case PassGenWithSpezial:
				before = props.getPassGenWithSpezial();
				props.setPassGenWithSpezial((Boolean) value);
				after = props.getPassGenWithSpezial();
				break;
			case PassGenWithUmlaute:
				before = props.getPassGenWithUmlaute();
				props.setPassGenWithUmlaute((Boolean) value);
				after = props.getPassGenWithUmlaute();
				break;
			case PassGenWithOthers:
				before = props.getPassGenWithOthers();
				props.setPassGenWithOthers((Boolean) value);
				after = props.getPassGenWithOthers();
				break;
			case PassGenWithout:
				before = props.getPassGenWithout();
				props.setPassGenWithout((Boolean) value);
				after = props.getPassGenWithout();
				break;
			case PassGenOtherChars:
				before = props.getPassGenOtherChars();
				props.setPassGenOtherChars((String) value);
				after = props.getPassGenOtherChars();
				break;
			case PassGenWithoutChars:
				before = props.getPassGenWithoutChars();
				props.setPassGenWithoutChars((String) value);
				after = props.getPassGenWithoutChars();
				break;
			case PassGenLength:
				before = props.getPassGenLength();
				props.setPassGenLength((Integer) value);
				after = props.getPassGenLength();
				break;
			case PassGenAutoGenerate:
				before = props.getPassGenAutoGenerate();
				props.setPassGenAutoGenerate((Boolean) value);
				after = props.getPassGenAutoGenerate();
				break;
			case ActivePlugins:
				before = props.getActivePlugins();
				props.setActivePlugins((Boolean) value);
				after = props.getActivePlugins();
				break;
			case ClearHashTime:
				before = props.getClearPluginCookiesAfterHours();
				props.setClearPluginCookiesAfterHours((Integer) value);
				after = props.getClearPluginCookiesAfterHours();
				break;
			case SaveWindowState:
				before = props.getSaveWindowState();
				props.setSaveWindowState((Boolean) value);
				after = props.getSaveWindowState();
				break;
			case TrayEnabled:
				before = props.getTrayEnabled();
				props.setTrayEnabled((Boolean) value);
				after = props.getTrayEnabled();
				if (!Objects.equals(before, after) && app.isKeySet()) {
					final boolean enabled = Boolean.TRUE.equals(after);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (enabled) {
								app.createTrayIcon();
							} else {
								app.removeTrayIcon();
							}
						}
					});
				}
				break;
			case MinimizeToTray:
				before = props.getMinimizeToTray();
				props.setMinimizeToTray((Boolean) value);
				after = props.getMinimizeToTray();
				break;
			case MinimizeByDrag:
				before = props.getMinimizeByDrag();
				props.setMinimizeByDrag((Boolean) value);
				after = props.getMinimizeByDrag();
				break;
			case MaximizeByDrop:
				before = props.getMaximizeByDrop();
				props.setMaximizeByDrop((Boolean) value);
				after = props.getMaximizeByDrop();
				break;
			case BackupInterval:
				before = props.getBackupInterval();
				props.setBackupInterval((Integer) value);
				after = props.getBackupInterval();
				break;
			case BackupDirectory:
				before = props.getBackupDirectory();
				props.setBackupDirectory((String) value);
				after = props.getBackupDirectory();
				break;
			case BackupBasename:
				before = props.getBackupBasename();
				props.setBackupBasename((String) value);
				after = props.getBackupBasename();
				break;
			case BackupEnabled:
				before = props.getBackupEnabled();
				props.setBackupEnabled((Boolean) value);
				after = props.getBackupEnabled();
				break;
			case BackupTypeSave:
				before = props.getBackupIntervalSave();
				props.setBackupIntervalSave((Boolean) value);
				after = props.getBackupIntervalSave();
				break;
			case DropboxKey:
				before = props.getDropboxKeyToken();
				props.setDropboxKeyToken((String) value);
				after = props.getDropboxKeyToken();
				break;
			case DropboxAccess:
				before = props.getDropboxAccessToken();
				props.setDropboxAccessToken((String) value);
				after = props.getDropboxAccessToken();
				break;
			case DropboxSecret:
				before = props.getDropboxSecretToken();
				props.setDropboxSecretToken((String) value);
				after = props.getDropboxSecretToken();
				break;
			case DropboxLocalRevision:
				before = props.getDropboxLocalRevision();
				props.setDropboxLocalRevision((String) value);
				after = props.getDropboxLocalRevision();
				break;
			case PortableInstallation:
				before = props.getPortableInstallation();
				props.setPortableInstallation((Boolean) value);
				after = props.getPortableInstallation();
				break;
			case InternetOptionsActive:
				before = props.getInternetOptionsActive();
				props.setInternetOptionsActive((Boolean) value);
				after = props.getInternetOptionsActive();
				break;
			case ShowCategoryOnSearch:
				before = props.getShowCategoryOnSearch();
				props.setShowCategoryOnSearch((Boolean) value);
				after = props.getShowCategoryOnSearch();
				break;
			case LockPinCode:
				before = props.getLockPinCode();
				props.setLockPinCode((String) value);
				after = props.getLockPinCode();
				break;
			case LockAfterSleep:
				before = props.getLockAfterSleep();
				props.setLockAfterSleep((Boolean) value);
				after = props.getLockAfterSleep();
				if (!Objects.equals(before, after)) {
					final Boolean active = (Boolean) after;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (app.isKeySet()) {
								app.setAutoLockEnabled(active);
							}
						}
					});
				}
				break;
			default:
				// MasterPassword goes to PasswordManager.setMasterPassword, ManagePluginRights
				// acts in its dialog: neither is a stored setting.
				return false;
		}
		return !Objects.equals(before, after);
	}

	/**
	 * Class name of the known look and feel with the given simple name, or null.
	 */
	private static String findLookAndFeelClass(String simpleName) {
		for (LookAndFeel lookAndFeel : LookAndFeelManager.getInstance().getLookAndFeels()) {
			if (lookAndFeel != null && lookAndFeel.getClass().getSimpleName().equals(simpleName)) {
				return lookAndFeel.getClass().getName();
			}
		}
		return null;
	}

	/**
	 * A copy of the lines with CRLF and CR turned into LF; null lines stay null.
	 */
	public static String[] normalizeLines(String[] lines) {
		String[] result = new String[lines.length];
		for (int i = 0; i < lines.length; ++i) {
			result[i] = lines[i] == null ? null : lines[i].replace("\r\n", "\n").replace('\r', '\n');
		}
		return result;
	}

	public static String getStackTraceText(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Whole days from b to a; positive when a is later.
	 */
	public static int daysBetween(Date a, Date b) {
		return (int) ((a.getTime() - b.getTime()) / (24L * 60 * 60 * 1000));
	}

	/**
	 * True for null, an empty string or one of whitespace only.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isMac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	public static boolean isLinux() {
		return System.getProperty("os.name", "").toLowerCase().contains("linux");
	}

	/**
	 * Copies the file, overwriting the target.
	 */
	public static void copyFile(File source, File target) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Replaces target by a copy of source. The old target is first moved aside and restored if the
	 * copy fails; it is kept as "target.old" when keepOld is set, else deleted.
	 */
	public static void copyFileWithBackup(File source, File target, boolean keepOld) throws IOException {
		File old = new File(target.getPath() + ".old");
		boolean moved = false;
		if (target.exists()) {
			if (old.exists() && !old.delete()) {
				throw new IOException("Cannot delete " + old);
			}
			if (!target.renameTo(old)) {
				throw new IOException("Cannot rename " + target);
			}
			moved = true;
		}
		try {
			copyFile(source, target);
		} catch (IOException e) {
			if (moved) {
				target.delete();
				old.renameTo(target);
			}
			throw e;
		}
		if (moved && !keepOld) {
			old.delete();
		}
	}

	/**
	 * Opens the address in the system browser, or a mailto: address in the mail program. True
	 * when that worked.
	 */
	public static boolean openInBrowser(String url) {
		try {
			URI uri = new URI(url);
			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				if ("mailto".equalsIgnoreCase(uri.getScheme()) && desktop.isSupported(Desktop.Action.MAIL)) {
					desktop.mail(uri);
					return true;
				}
				if (desktop.isSupported(Desktop.Action.BROWSE)) {
					desktop.browse(uri);
					return true;
				}
			}
			if (isLinux()) {
				new ProcessBuilder("xdg-open", uri.toString()).start();
				return true;
			}
		} catch (Exception e) {
			AppLogger.error(e);
		}
		return false;
	}

	/**
	 * The folder holding the settings file, the log, lang/ and styles/: the working directory
	 * when it holds properties.xml (portable installation), else the per-user app-data folder.
	 */
	public static String getSettingsFolderName() {
		File local = new File("properties.xml");
		if (local.isFile()) {
			return local.getAbsoluteFile().getParent();
		}
		return getAppDataFolder("Cryptonify");
	}

	/**
	 * A monospaced font installed on this system, else the logical "Monospaced" font.
	 */
	public static String findFontName() {
		String[] wanted = {"DejaVu Sans Mono", "Liberation Mono", "Consolas", "Menlo", "Monaco", "Courier New"};
		try {
			List<String> installed = Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
			for (String name : wanted) {
				if (installed.contains(name)) {
					return name;
				}
			}
		} catch (Exception e) {
			AppLogger.debug(e);
		}
		return "Monospaced";
	}

	/**
	 * The text as HTML for a Swing label: "&lt;html&gt;" in front, line breaks as "&lt;br&gt;".
	 */
	public static String toHtml(String text) {
		if (text == null) {
			return null;
		}
		String body = text.startsWith("<html>") ? text.substring(6) : text;
		return "<html>" + body.replace("\r\n", "\n").replace("\n", "<br>");
	}

	/**
	 * The date pattern for date choosers in the language of the user interface, with a four-digit
	 * year and two-digit day and month, e.g. "dd.MM.yyyy" for German and "MM/dd/yyyy" for English.
	 */
	public static String getDatePattern(PasswordManager app) {
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		String pattern = format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : "yyyy-MM-dd";
		if (!pattern.contains("yyyy")) {
			pattern = pattern.replaceAll("y+", "yyyy");
		}
		// The chooser's input mask has one digit per letter, so day and month need two letters.
		return pattern.replaceAll("d+", "dd").replaceAll("M+", "MM");
	}

	/**
	 * Base64 of the MD5 digest of the file's bytes.
	 */
	public static String computeMd5Base64(File file) throws IOException {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					md5.update(buffer, 0, read);
				}
			} finally {
				in.close();
			}
			return Base64.getEncoder().encodeToString(md5.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
