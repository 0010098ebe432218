/*
 * Names each preference a settings panel can report; panels return EnumMaps keyed by these
 * constants. Each constant carries a boolean passed to its constructor and read through
 * getEnabledByDefault.
 */
package de.sellatro.cry;

public enum PreferenceKey {

    /**
     * An EnumMap iterates its keys in declaration order, so reordering these constants changes the
     * order in which collected values are iterated.
     */
    LookAndFeel(true),
    TimeTillLock(true),
    SaveOnLock(false),
    Language(true),
    FilePath(true),
    ClipboardTime(false),
    ImageSize(true),
    FavoriteColor(false),
    EvenColor(false),
    ExpiredColor(false),
    OddColor(false),
    AutoFaviconDownload(false),
    AutoLookForIcons(false),
    DelayedDownload(false),
    AutoPassWordExpiry(false),
    PassWordExpiryDays(false),
    AutoNewVersionCheck(false),
    PassGenWithNumbers(false),
    PassGenWithUpper(false),
    PassGenWithLower(false),
    PassGenWithSpezial(false),
    PassGenWithUmlaute(false),
    PassGenWithOthers(false),
    PassGenWithout(false),
    PassGenOtherChars(false),
    PassGenWithoutChars(false),
    PassGenLength(false),
    PassGenAutoGenerate(false),
    ActivePlugins(false),
    ClearHashTime(true),
    SaveWindowState(false),
    TrayEnabled(false),
    MinimizeToTray(false),
    MinimizeByDrag(false),
    MaximizeByDrop(false),
    BackupInterval(false),
    BackupDirectory(false),
    BackupBasename(false),
    BackupEnabled(false),
    BackupTypeSave(false),
    DropboxKey(false),
    DropboxAccess(false),
    DropboxSecret(false),
    DropboxLocalRevision(false),
    PortableInstallation(false),
    InternetOptionsActive(false),
    ShowCategoryOnSearch(true),
    MasterPassword(false),
    ManagePluginRights(false),
    LockPinCode(false),
    LockAfterSleep(false);


    /**
     * Set once by the constructor; code in this package can read it directly or through
     * getEnabledByDefault.
     */
    boolean enabledByDefault;
    private PreferenceKey(boolean enabledByDefault) {
        this.enabledByDefault = enabledByDefault;
    }

    public boolean getEnabledByDefault() {
        return this.enabledByDefault;
    }
}
