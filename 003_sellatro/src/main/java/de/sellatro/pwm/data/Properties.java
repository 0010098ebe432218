/*
 * Holds the application's user settings as one mutable, serializable object with a default for
 * every setting, reached through a static shared instance that getInstance returns and setInstance
 * replaces as a whole. Most settings are plain getter/setter pairs that store whatever they are
 * given, including null. The setters for lock time, clipboard time, image size, password expiry
 * days, generated password length, plugin cookie hours and backup interval pass their argument
 * through getValueBetween, which clamps it into a fixed range. Per-window geometry lives in a
 * key-to-WindowProperty map beside the single-window position and size fields. clone gives a
 * field-by-field copy whose mutable members stay shared with the original.
 */
package de.sellatro.pwm.data;

import de.sellatro.pwm.AppLogger;

import java.awt.Color;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable, so deserialization restores these fields straight from the stream; neither the
 * field initializers nor the clamping setters run for restored values.
 */
public class Properties implements Serializable, Cloneable {

	
	/**
	 * Created eagerly when the class loads, so getInstance returns a defaults-filled object even
	 * if setInstance is never called; references taken before a later setInstance keep pointing at
	 * the previous object.
	 */
	private static Properties instance = new Properties();
	
	public static long serialVersionUID = 42L;
	/**
	 * Fully qualified class name of a Swing look-and-feel, kept as text rather than as a class
	 * reference.
	 */
	private String laf = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
	/**
	 * Field initializers bypass the setters' clamping; each clamped default here (0, 15, 16, 90,
	 * 15, 0, 5) already lies inside its setter's range.
	 */
	private Integer timeTillLock = 0;
	private Boolean saveWorkspaceBeforeLock = false;
	private String local = "";
	private String filePath;
	private Integer clipboardTime = 15;
	private Integer imageSize = 16;
	private Boolean showCategoryOnSearch = false;
	
	/**
	 * Color is immutable, so a clone and its original that share these references only diverge
	 * when a setter replaces one of them.
	 */
	private Color favoriteColor = Color.decode("#66CCFF");
	private Color evenColor = Color.decode("#FAFAFA");
	private Color expiredColor = Color.decode("#FF9999");
	private Color oddColor = Color.WHITE;
	
	// Weitere Download Properties
	private Boolean autoFaviconDownload = true;
	private Boolean autoLookForIcons = true;
	private Boolean delayedDownload = true;
	private Boolean autoPassWordExpiry = true;
	private Integer passWordExpiryDays = 90;
	private Boolean autoNewVersionCheck = true;
	private Integer maxIconFinderIcons = 10;  
	
	// Dropbox Token
	private String dropboxKeyToken;
	private String dropboxAccessToken;
	private String dropboxSecretToken;
	private String dropboxLocalRevision = null;
	private Boolean dropboxUploadedAfterSave = true;
	private String dropboxLocalFileHash = "";
	
	// Update URL
	private String versionUrl = "http://www.updates.example/assets/Cryptonify/version.txt";
	
	// Icon search service, no service until one is set
	private String iconSearchUrl = null;
	
	// Favicon service, asked for a site's icon with the site's domain appended
	private String faviconServiceUrl = "https://www.google.com/s2/favicons?domain=";
	
	// PasswordGenerator Properties
	private Boolean passGenWithNumbers = true;
	private Boolean passGenWithUpper = true;
	private Boolean passGenWithLower = true;
	private Boolean passGenWithSpezial = false;
	private Boolean passGenWithUmlaute = false;
	private Boolean passGenWithOthers = false;
	private Boolean passGenWithout = false;
	private Boolean passGenAutoGenerate = true;
	private String passGenOtherChars = "";
	private String passGenWithoutChars = "";
	private Integer passGenLength = 15;
	
	// Lock PinCode
	private String lockPinCode;
	private Boolean lockAfterSleep = true;
	
	// Properties for Minimize to TRAY
	private Boolean minimizeToTray = false;
	private Boolean minimizeByDrag = true;
	private Boolean maximizeByDrop = true;
	private Boolean trayEnabled = true;
	
	// Properties of Window Size and restore mechanism
	private Boolean saveWindowState = true;
	/**
	 * These single-window geometry fields start null, and their setters accept any value,
	 * including negatives and null; per-window geometry is kept separately in windowProperties.
	 */
	private Integer windowXPosition = null;
	private Integer windowYPosition = null;
	private Integer windowWidth = null;
	private Integer windowHeight = null;
	/**
	 * Raw HashMap from a String key to WindowProperty; the typed accessors near the end cast on
	 * read, so a value of another type placed here through setWindowProperties fails with
	 * ClassCastException in getWindowProperty.
	 */
	private Map windowProperties = new HashMap();
	
	// Properties of the plugins
	private Boolean activePlugins = true;
	private String pluginCategory = "Plugin";
	private Integer pluginPort = 7709;
	private Integer clearPluginCookiesAfterHours = 0;
	
	// File size limits
	private Integer maxSingleFileSize = 2097152; // 2MB
	/**
	 * Like maxSingleFileSize above, these limits are byte counts: 2097152 = 2 × 1024 × 1024 and
	 * 5242880 = 5 × 1024 × 1024; their setters store any Integer without a range check.
	 */
	private Integer maxEntryFileSize = 2097152; // 2MB
	private Integer maxSumFileSize = 5242880; // 5MB
	
	// Backup Properties
	private Boolean backupEnabled = false;
	private Integer backupInterval = 5;
	private Boolean backupIntervalSave = true;
	/**
	 * Date(0) is the epoch, earlier than any real backup time; Date is mutable and a clone shares
	 * this same object, so changing it through getLastBackup affects both copies.
	 */
	private Date lastBackup = new Date(0);
	private Integer backupSaveCount = 0;
	private String backupDirectory = "";
	private String backupBasename = "Cryptonify";
	
	// Portable Installation
	private Boolean portableInstallation = false;
	
	// Internet Options
	private Boolean internetOptionsActive = true;
	
	/**
	 * super.clone copies every field by reference, so the clone shares windowProperties and
	 * lastBackup with this object; a putWindowProperty on either one is visible through both.
	 */
	@Override
	public Properties clone() {
		try {
			return (Properties) super.clone();
		} catch (CloneNotSupportedException e) {
			// Fallback when super.clone throws: a fresh object with every default receives only
			// six values from this one (dropbox file hash, local revision and uploaded-after-save
			// flag, the lock pin code, last backup date and backup save count); every other
			// setting in the returned object keeps its default.
			AppLogger.error(e);
			Properties p = new Properties();
			p.setDropboxLocalFileHash(dropboxLocalFileHash);
			p.setDropboxLocalRevision(dropboxLocalRevision);
			p.setDropboxUploadedAfterSave(dropboxUploadedAfterSave);
			p.setLockPinCode(lockPinCode);
			p.setLastBackup(lastBackup);
			p.setBackupSaveCount(backupSaveCount);
			return p;
		}
	}

	/**
	 * Returns whatever object is currently shared; a caller that caches the result does not see a
	 * later setInstance.
	 */
	public static Properties getInstance() {
		return instance;
	}

	/**
	 * Swaps the shared reference without copying and without a null check; after
	 * setInstance(null), getInstance returns null.
	 */
	public static void setInstance(Properties p) {
		Properties.instance = p;
	}

	public String getLaf() {
		return laf;
	}

	public void setLaf(String laf) {
		this.laf = laf;
	}

	public Integer getTimeTillLock() {
		return timeTillLock;
	}

	/**
	 * Clamped to 0..60: 75 becomes 60, -5 becomes 0, null becomes 0, 30 stays 30.
	 */
	public void setTimeTillLock(Integer value) {
		timeTillLock = getValueBetween(0, 60, value);
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Integer getClipboardTime() {
		return clipboardTime;
	}

	/**
	 * Clamped to 3..60: 1 becomes 3, 100 becomes 60, null becomes 3.
	 */
	public void setClipboardTime(Integer value) {
		clipboardTime = getValueBetween(3, 60, value);
	}

	public Integer getImageSize() {
		return imageSize;
	}

	/**
	 * Clamped to 16..32: 24 stays 24, 8 becomes 16, 64 becomes 32, null becomes 16.
	 */
	public void setImageSize(Integer value) {
		imageSize = getValueBetween(16, 32, value);
	}

	public Color getEvenColor() {
		return evenColor;
	}

	public void setEvenColor(Color evenColor) {
		this.evenColor = evenColor;
	}

	public Color getFavoriteColor() {
		return favoriteColor;
	}

	public void setFavoriteColor(Color favoriteColor) {
		this.favoriteColor = favoriteColor;
	}

	public Color getOddColor() {
		return oddColor;
	}

	public void setOddColor(Color oddColor) {
		this.oddColor = oddColor;
	}

	public Boolean getAutoFaviconDownload() {
		return autoFaviconDownload;
	}

	public void setAutoFaviconDownload(Boolean autoFaviconDownload) {
		this.autoFaviconDownload = autoFaviconDownload;
	}

	public Boolean getAutoPassWordExpiry() {
		return autoPassWordExpiry;
	}

	public void setAutoPassWordExpiry(Boolean autoPassWordExpiry) {
		this.autoPassWordExpiry = autoPassWordExpiry;
	}

	public Color getExpiredColor() {
		return expiredColor;
	}

	public void setExpiredColor(Color expiredColor) {
		this.expiredColor = expiredColor;
	}

	public Boolean getDelayedDownload() {
		return delayedDownload;
	}

	public void setDelayedDownload(Boolean delayedDownload) {
		this.delayedDownload = delayedDownload;
	}

	public Boolean getAutoLookForIcons() {
		return autoLookForIcons;
	}

	public void setAutoLookForIcons(Boolean autoLookForIcons) {
		this.autoLookForIcons = autoLookForIcons;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public String getIconSearchUrl() {
		return iconSearchUrl;
	}

	public void setIconSearchUrl(String iconSearchUrl) {
		this.iconSearchUrl = iconSearchUrl;
	}

	public String getFaviconServiceUrl() {
		return faviconServiceUrl;
	}

	public void setFaviconServiceUrl(String faviconServiceUrl) {
		this.faviconServiceUrl = faviconServiceUrl;
	}

	public Integer getPassWordExpiryDays() {
		return passWordExpiryDays;
	}

	/**
	 * Clamped to 1..1825: 0 becomes 1, 90 stays 90, 3000 becomes 1825, null becomes 1.
	 */
	public void setPassWordExpiryDays(Integer value) {
		passWordExpiryDays = getValueBetween(1, 1825, value);
	}

	public Boolean getAutoNewVersionCheck() {
		return autoNewVersionCheck;
	}

	public void setAutoNewVersionCheck(Boolean autoNewVersionCheck) {
		this.autoNewVersionCheck = autoNewVersionCheck;
	}

	public String getPassGenOtherChars() {
		return passGenOtherChars;
	}

	public void setPassGenOtherChars(String passGenOtherChars) {
		this.passGenOtherChars = passGenOtherChars;
	}

	public Boolean getPassGenWithLower() {
		return passGenWithLower;
	}

	public void setPassGenWithLower(Boolean passGenWithLower) {
		this.passGenWithLower = passGenWithLower;
	}

	public Boolean getPassGenWithNumbers() {
		return passGenWithNumbers;
	}

	public void setPassGenWithNumbers(Boolean passGenWithNumbers) {
		this.passGenWithNumbers = passGenWithNumbers;
	}

	public Boolean getPassGenWithOthers() {
		return passGenWithOthers;
	}

	public void setPassGenWithOthers(Boolean passGenWithOthers) {
		this.passGenWithOthers = passGenWithOthers;
	}

	public Boolean getPassGenWithSpezial() {
		return passGenWithSpezial;
	}

	public void setPassGenWithSpezial(Boolean passGenWithSpezial) {
		this.passGenWithSpezial = passGenWithSpezial;
	}

	public Boolean getPassGenWithUmlaute() {
		return passGenWithUmlaute;
	}

	public void setPassGenWithUmlaute(Boolean passGenWithUmlaute) {
		this.passGenWithUmlaute = passGenWithUmlaute;
	}

	public Boolean getPassGenWithUpper() {
		return passGenWithUpper;
	}

	public void setPassGenWithUpper(Boolean passGenWithUpper) {
		this.passGenWithUpper = passGenWithUpper;
	}

	public Boolean getPassGenWithout() {
		return passGenWithout;
	}

	public void setPassGenWithout(Boolean passGenWithout) {
		this.passGenWithout = passGenWithout;
	}

	public Boolean getPassGenAutoGenerate() {
		return passGenAutoGenerate;
	}

	public void setPassGenAutoGenerate(Boolean passGenAutoGenerate) {
		this.passGenAutoGenerate = passGenAutoGenerate;
	}

	public String getPassGenWithoutChars() {
		return passGenWithoutChars;
	}

	public void setPassGenWithoutChars(String passGenWithoutChars) {
		this.passGenWithoutChars = passGenWithoutChars;
	}

	public Integer getPassGenLength() {
		return passGenLength;
	}

	/**
	 * Clamped to 1..1024: 0 becomes 1, 2000 becomes 1024, null becomes 1.
	 */
	public void setPassGenLength(Integer value) {
		passGenLength = getValueBetween(1, 1024, value);
	}

	public String getDropboxKeyToken() {
		return dropboxKeyToken;
	}

	public void setDropboxKeyToken(String dropboxKeyToken) {
		this.dropboxKeyToken = dropboxKeyToken;
	}

	public String getDropboxAccessToken() {
		return dropboxAccessToken;
	}

	public void setDropboxAccessToken(String dropboxAccessToken) {
		this.dropboxAccessToken = dropboxAccessToken;
	}

	public String getDropboxSecretToken() {
		return dropboxSecretToken;
	}

	public void setDropboxSecretToken(String dropboxSecretToken) {
		this.dropboxSecretToken = dropboxSecretToken;
	}

	public Integer getMaxIconFinderIcons() {
		return maxIconFinderIcons;
	}

	/**
	 * Stored as given; unlike the clamped setters, null, zero or negative counts are kept.
	 */
	public void setMaxIconFinderIcons(Integer maxIconFinderIcons) {
		this.maxIconFinderIcons = maxIconFinderIcons;
	}

	public Boolean getMinimizeByDrag() {
		return minimizeByDrag;
	}

	public void setMinimizeByDrag(Boolean minimizeByDrag) {
		this.minimizeByDrag = minimizeByDrag;
	}

	public Boolean getMinimizeToTray() {
		return minimizeToTray;
	}

	public void setMinimizeToTray(Boolean minimizeToTray) {
		this.minimizeToTray = minimizeToTray;
	}

	public Boolean getMaximizeByDrop() {
		return maximizeByDrop;
	}

	public void setMaximizeByDrop(Boolean maximizeByDrop) {
		this.maximizeByDrop = maximizeByDrop;
	}

	public Boolean getTrayEnabled() {
		return trayEnabled;
	}

	public void setTrayEnabled(Boolean trayEnabled) {
		this.trayEnabled = trayEnabled;
	}

	public Boolean getActivePlugins() {
		return activePlugins;
	}

	public void setActivePlugins(Boolean activePlugins) {
		this.activePlugins = activePlugins;
	}

	public Integer getPluginPort() {
		return pluginPort;
	}

	/**
	 * Stored without a range check; any Integer, including null or a number outside 0..65535, is
	 * kept.
	 */
	public void setPluginPort(Integer pluginPort) {
		this.pluginPort = pluginPort;
	}

	public String getPluginCategory() {
		return pluginCategory;
	}

	public void setPluginCategory(String pluginCategory) {
		this.pluginCategory = pluginCategory;
	}

	public Integer getClearPluginCookiesAfterHours() {
		return clearPluginCookiesAfterHours;
	}

	/**
	 * Clamped to 0..336: 400 becomes 336, -1 becomes 0, null becomes 0.
	 */
	public void setClearPluginCookiesAfterHours(Integer value) {
		clearPluginCookiesAfterHours = getValueBetween(0, 336, value);
	}

	public Boolean getSaveWindowState() {
		return saveWindowState;
	}

	public void setSaveWindowState(Boolean saveWindowState) {
		this.saveWindowState = saveWindowState;
	}

	public Integer getWindowHeight() {
		return windowHeight;
	}

	public void setWindowHeight(Integer windowHeight) {
		this.windowHeight = windowHeight;
	}

	public Integer getWindowWidth() {
		return windowWidth;
	}

	public void setWindowWidth(Integer windowWidth) {
		this.windowWidth = windowWidth;
	}

	public Integer getWindowXPosition() {
		return windowXPosition;
	}

	public void setWindowXPosition(Integer windowXPosition) {
		this.windowXPosition = windowXPosition;
	}

	public Integer getWindowYPosition() {
		return windowYPosition;
	}

	public void setWindowYPosition(Integer windowYPosition) {
		this.windowYPosition = windowYPosition;
	}

	public Boolean getSaveWorkspaceBeforeLock() {
		return saveWorkspaceBeforeLock;
	}

	public void setSaveWorkspaceBeforeLock(Boolean saveWorkspaceBeforeLock) {
		this.saveWorkspaceBeforeLock = saveWorkspaceBeforeLock;
	}

	public Integer getMaxEntryFileSize() {
		return maxEntryFileSize;
	}

	public void setMaxEntryFileSize(Integer maxEntryFileSize) {
		this.maxEntryFileSize = maxEntryFileSize;
	}

	public Integer getMaxSingleFileSize() {
		return maxSingleFileSize;
	}

	public void setMaxSingleFileSize(Integer maxSingleFileSize) {
		this.maxSingleFileSize = maxSingleFileSize;
	}

	public Integer getMaxSumFileSize() {
		return maxSumFileSize;
	}

	public void setMaxSumFileSize(Integer maxSumFileSize) {
		this.maxSumFileSize = maxSumFileSize;
	}

	public String getBackupBasename() {
		return backupBasename;
	}

	public void setBackupBasename(String backupBasename) {
		this.backupBasename = backupBasename;
	}

	public String getBackupDirectory() {
		return backupDirectory;
	}

	public void setBackupDirectory(String backupDirectory) {
		this.backupDirectory = backupDirectory;
	}

	public Integer getBackupInterval() {
		return backupInterval;
	}

	/**
	 * Clamped to 0..60: 90 becomes 60, null becomes 0.
	 */
	public void setBackupInterval(Integer value) {
		backupInterval = getValueBetween(0, 60, value);
	}

	public Integer getBackupSaveCount() {
		return backupSaveCount;
	}

	/**
	 * Stored as given with no clamping; the clone fallback copies this value across unchanged.
	 */
	public void setBackupSaveCount(Integer backupSaveCount) {
		this.backupSaveCount = backupSaveCount;
	}

	public Date getLastBackup() {
		return lastBackup;
	}

	/**
	 * Keeps the caller's Date object itself, so later changes to that Date show up here too.
	 */
	public void setLastBackup(Date lastBackup) {
		this.lastBackup = lastBackup;
	}

	public Boolean getBackupEnabled() {
		return backupEnabled;
	}

	public void setBackupEnabled(Boolean backupEnabled) {
		this.backupEnabled = backupEnabled;
	}

	public Boolean getBackupIntervalSave() {
		return backupIntervalSave;
	}

	public void setBackupIntervalSave(Boolean backupIntervalSave) {
		this.backupIntervalSave = backupIntervalSave;
	}

	public Boolean getPortableInstallation() {
		return portableInstallation;
	}

	public void setPortableInstallation(Boolean portableInstallation) {
		this.portableInstallation = portableInstallation;
	}

	public String getDropboxLocalRevision() {
		return dropboxLocalRevision;
	}

	public void setDropboxLocalRevision(String dropboxLocalRevision) {
		this.dropboxLocalRevision = dropboxLocalRevision;
	}

	public Boolean getDropboxUploadedAfterSave() {
		return dropboxUploadedAfterSave;
	}

	public void setDropboxUploadedAfterSave(Boolean dropboxUploadedAfterSave) {
		this.dropboxUploadedAfterSave = dropboxUploadedAfterSave;
	}

	public String getDropboxLocalFileHash() {
		return dropboxLocalFileHash;
	}

	public void setDropboxLocalFileHash(String dropboxLocalFileHash) {
		this.dropboxLocalFileHash = dropboxLocalFileHash;
	}

	public Boolean getInternetOptionsActive() {
		return internetOptionsActive;
	}

	public void setInternetOptionsActive(Boolean internetOptionsActive) {
		this.internetOptionsActive = internetOptionsActive;
	}
	
	/**
	 * Returns the live map, not a copy; changes made through it are seen by every holder of this
	 * object and by any clone sharing the map.
	 */
	public Map getWindowProperties() {
		return windowProperties;
	}
	
	/**
	 * Replaces the map reference; the keyed accessors below then read and write the new map, and a
	 * null map makes them throw NullPointerException.
	 */
	public void setWindowProperties(Map windowProperties) {
		this.windowProperties = windowProperties;
	}
	
	/**
	 * Returns null when the key has no entry; the cast means a stored value of another type throws
	 * ClassCastException here.
	 */
	public WindowProperty getWindowProperty(String key) {
		return (WindowProperty) windowProperties.get(key);
	}
	
	/**
	 * Follows Map.put: stores prop under key and returns the WindowProperty it replaced, or null
	 * if the key was new.
	 */
	public WindowProperty putWindowProperty(String key, WindowProperty prop) {
		return (WindowProperty) windowProperties.put(key, prop);
	}

	public Boolean getShowCategoryOnSearch() {
		return showCategoryOnSearch;
	}

	public void setShowCategoryOnSearch(Boolean showCategoryOnSearch) {
		this.showCategoryOnSearch = showCategoryOnSearch;
	}

	public String getLockPinCode() {
		return lockPinCode;
	}

	public void setLockPinCode(String lockPinCode) {
		this.lockPinCode = lockPinCode;
	}
	
	// Clamps value into [min, max]; null yields min
	private Integer getValueBetween(int min, int max, Integer value) {
		// Tested first because the comparisons below unbox value and would throw
		// NullPointerException on null.
		if (value != null) {
			if (value < min)
				return min;
			// Reached only when value >= min; e.g. bounds 16..32 with 40 return 32, while 20 falls
			// through and is returned unchanged.
			if (value > max)
				return max;
			return value;
		} else {
			// Null maps to min rather than to max or the field's current value, so a clamped
			// setter given null resets its field to the lower bound, e.g. setClipboardTime(null)
			// leaves 3.
			return min;
		}
	}

	public Boolean getLockAfterSleep() {
		return lockAfterSleep;
	}

	/**
	 * Stored as given like the other Boolean flags; a stored null comes back as null, and a caller
	 * that unboxes the getter's result would then throw.
	 */
	public void setLockAfterSleep(Boolean lockAfterSleep) {
		this.lockAfterSleep = lockAfterSleep;
	}
	
}
