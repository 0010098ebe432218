/*
 * Creates, lists, restores and deletes copies of a database file in the configured backup
 * directory. Every public method except validateBackupSettings calls it first; it creates the
 * directory if absent, requires read and write rights otherwise, and requires a basename and
 * interval, throwing CryWrapperException on any gap. createBackup builds names from basename, file
 * version, BackupType code and a minute stamp, listBackupFiles keeps only names of that five-part
 * shape, and listBackupFilesSorted orders them newest first.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BackupUtils {

  public static void validateBackupSettings() {
    try {
      Properties prop = Properties.getInstance();
      //  Wenn kein Backup-Verzeichnis gewählt wurde, wird keines angelegt
      if (FileUtils.isBlank(prop.getBackupDirectory())) {
        throw new CryWrapperException("Kein Backup-Ordner definiert");
      }
      File f = new File(prop.getBackupDirectory());
      if (!f.exists()) {
        if (!f.mkdirs()) {
          throw new CryWrapperException("Konnte Backup-Ordner nicht anlegen");
        }
      } else {
        if (!f.canWrite() || !f.canRead()) {
          throw new CryWrapperException("Fehlende Rechte");
        }
      }
      if (FileUtils.isBlank(prop.getBackupBasename()) || prop.getBackupInterval() == null) {
        throw new CryWrapperException("Fehlender/s Basename/Interval");
      }
    } catch (Exception e) {
      // All failures, including unexpected runtime ones from the file checks, reach callers as
      // CryWrapperException.
      if (e instanceof CryWrapperException)
        throw (CryWrapperException) e;
      else
        throw new CryWrapperException(e);
    }
  }

  /**
   * Erzeugt ein Backup der übergebenen Datei
   */
  public static void createBackup(final File f, final BackupType type) {
    validateBackupSettings();

    try {
      String fileName = Properties.getInstance().getBackupBasename();
      fileName += "-";
      fileName += fileVersion(f);
      fileName += "-";
      fileName += type.getCode();
      fileName += "-";
      // Milliseconds are cut down to whole minutes, e.g. 180000 ms gives 3, so two backups of the
      // same version and type within one minute get the same name.
      long time = (new Date().getTime() / 1000) / 60;
      fileName += time;
      fileName += "-";
      // The name has the form basename-version-code-minutes-.cryb, which splits on "-" into exactly
      // five parts, so basename, version and code must not contain "-".
      fileName += ".cryb";

      File bFile = new File(Properties.getInstance().getBackupDirectory(), fileName);
      // An existing backup with identical content is kept and the last-backup date stays
      // unchanged; one with different content is deleted and replaced.
      if (bFile.exists()) {
        if (FileUtils.isSameFileContent(bFile, f))
          return;

        AppLogger.warn("Eine Backup-Datei wurde überschrieben!");
        bFile.delete();
      }
      FileUtils.copyFile(f, bFile);
      Properties.getInstance().setLastBackup(new Date());
    } catch (Exception e) {
      AppLogger.error("Fehler beim Backup-System: makeBackup", e);
      // Any failure, including one from the copy, is logged and surfaces as UncheckedCryException.
      throw new UncheckedCryException();
    }
  }

  public static List listBackupFiles() {
    validateBackupSettings();
    List fileList = new ArrayList();

    File backupDir = new File(Properties.getInstance().getBackupDirectory());
    for (File f : backupDir.listFiles(new BackupFileFilter())) {
      String[] fileSplit = f.getName().split("-");
      // Drops files that pass the name filter but do not split into five parts, so
      // BackupFileComparator can always read the fourth part.
      if(fileSplit.length == 5){
        fileList.add(f);
      }
    }
    return fileList;
  }

  public static List listBackupFilesSorted() {
    validateBackupSettings();
    List fileList = listBackupFiles();
    Collections.sort(fileList, new BackupFileComparator());

    return fileList;
  }

  public static boolean restoreBackup(final File backupFile, final File restoreFile) {
    validateBackupSettings();

    // Returns false without touching any file if the backup is missing or unreadable or the
    // target's folder is not writable.
    if (!backupFile.exists() || !backupFile.canRead() || !restoreFile.getAbsoluteFile().getParentFile().canWrite()) {
      return false;
    }
    try {
      if (restoreFile.exists()) {
        // The current file is first saved as a RECOVER backup unless it already equals the backup,
        // so a restore can be undone.
        if (!FileUtils.isSameFileContent(backupFile, restoreFile)) {
          createBackup(restoreFile, BackupType.RECOVER);
        }
        restoreFile.delete();
      }
      FileUtils.copyFile(backupFile, restoreFile);
    } catch (Exception e) {
      AppLogger.error("Fehler beim Wiederherstellen eines Backups", e);
      // Any failure, including UncheckedCryException from createBackup, is logged and reported as
      // false; by then the target may already have been deleted.
      return false;
    }
    return true;
  }

  /**
   * Returns false when the file is absent, when delete reports failure, or when delete throws.
   */
  public static boolean deleteBackupFile(final File backupFile) {
    validateBackupSettings();

    if (!backupFile.exists()) {
      return false;
    }
    try {
      if (!backupFile.delete()) {
        return false;
      }
    } catch (Exception e) {
      AppLogger.error("Fehler beim Wiederherstellen eines Backups", e);
      return false;
    }
    return true;
  }

  /**
   * Liefert die Kennung der übergebenen Datei für den Backup-Namen;
   * bei Fehlern wird ein Standardwert verwendet
   */
  private static String fileVersion(final File f) {
    String version = null;
    try {
      version = DatabaseFile.readVersion(f);
    } catch (Exception e) {
      version = PasswordManager.programVersion;
    }

    return version;
  }

}
