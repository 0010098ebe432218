/*
 * Orders password entries through PasswordEntry.compareByField with field index 3. Both objects
 * are cast to PasswordEntry first, so other types throw ClassCastException.
 */
package de.sellatro.pwm;

import java.util.Comparator;

import de.sellatro.pwm.data.PasswordEntry;

class EntryWebsiteComparator implements Comparator {
    final MainFrame frame;

    EntryWebsiteComparator(final MainFrame frame) {
	this.frame = frame;
    }

    public int compareEntries(PasswordEntry o1, PasswordEntry o2) {
	return o1.compareByField(o2, 3);
    }

    @Override
    public int compare(Object o1, Object o2) {
	return compareEntries((PasswordEntry) o1, (PasswordEntry) o2);
    }
}
