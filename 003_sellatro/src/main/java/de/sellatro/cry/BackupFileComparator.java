/*
 * Orders backup files newest first by the minute stamp in the fourth dash-separated part of each
 * name, which must exist and be numeric.
 */
package de.sellatro.cry;

import java.io.File;
import java.util.Comparator;

final class BackupFileComparator implements Comparator {

  public int compareByTimestamp(final File file1, final File file2) {
    String name1 = file1.getName();
    String name2 = file2.getName();
    Long timestamp1 = Long.valueOf(name1.split("-")[3]);
    Long timestamp2 = Long.valueOf(name2.split("-")[3]);

    // Negating reverses the natural order, so of stamps 100 and 200 the file stamped 200 sorts
    // first.
    return timestamp1.compareTo(timestamp2) * -1;
  }

  @Override
  public int compare(final Object obj1, final Object obj2) {
    return compareByTimestamp((File) obj1, (File) obj2);
  }

}
