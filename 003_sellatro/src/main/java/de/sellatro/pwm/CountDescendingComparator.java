/*
 * Orders words by their total count in a map of FrequencyCounter values, highest count first.
 */
package de.sellatro.pwm;

import java.util.Comparator;
import java.util.Map;

class CountDescendingComparator implements Comparator {
    final Map counts;
    final PasswordManager app;

    CountDescendingComparator(final PasswordManager app, final Map counts) {
	this.app = app;
	this.counts = counts;
    }

    public int compareByCount(String o1, String o2) {
	int count1 = ((FrequencyCounter) counts.get(o1)).total();
	int count2 = ((FrequencyCounter) counts.get(o2)).total();
	// Subtracting the first total from the second puts larger totals first; for totals 5 and 2 the
	// result is 2 - 5 = -3, so the word counted 5 times sorts first.
	return count2 - count1;
    }

    @Override
    public int compare(Object o1, Object o2) {
	return compareByCount((String) o1, (String) o2);
    }

}
