/*
 * Counts how often each word has been seen, giving the total across all words and the most
 * frequent word. A new counter already holds one occurrence of the word it was built with, so
 * total() is at least 1.
 */
package de.sellatro.pwm;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

class FrequencyCounter {
    private Map counts;
    final PasswordManager app;

    FrequencyCounter(final PasswordManager app, final String word) {
	this.app = app;
	counts = new HashMap();
	increment(word);
    }

    int total() {
	int result = 0;
	for (AtomicInteger value : (Collection<AtomicInteger>) counts.values()) {
	    result += value.get();
	}
	return result;
    }

    String mostFrequent() {
	int highestCount = 0;
	String highestKey = null;
	for (String key : (Set<String>) counts.keySet()) {
	    // The first key is always taken, and a later key replaces it only with a strictly higher
	    // count, so a tie keeps whichever key the HashMap iteration met first.
	    if (highestKey == null || ((AtomicInteger) counts.get(key)).get() > highestCount) {
		highestCount = ((AtomicInteger) counts.get(key)).get();
		highestKey = key;
	    }
	}
	return highestKey;
    }

    void increment(String word) {
	AtomicInteger count = (AtomicInteger) counts.get(word);
	if (count == null) {
	    count = new AtomicInteger(0);
	    counts.put(word, count);
	}
	count.incrementAndGet();
    }
}
