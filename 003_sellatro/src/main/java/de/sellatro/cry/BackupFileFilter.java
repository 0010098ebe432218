/*
 * Accepts names that start with the configured backup basename and end with cryb; the basename is
 * read once, when the filter is created.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Properties;

import java.io.File;
import java.io.FilenameFilter;

final class BackupFileFilter implements FilenameFilter {
  final String backupBasename = Properties.getInstance().getBackupBasename();

  @Override
  public boolean accept(final File dir, final String name) {
    if (name.startsWith(backupBasename) && name.endsWith("cryb")) {
      return true;
    }
    return false;
  }
}
