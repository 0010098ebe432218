/*
 * Orders date-column cells by parsing both strings with the owning dialog's date format and
 * comparing the resulting dates, so the order is by time rather than by text.
 */
package de.sellatro.cry;

import java.text.ParseException;
import java.util.Comparator;

class DateStringComparator implements Comparator {
     final PluginRightsDialog owner;

    DateStringComparator(PluginRightsDialog owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof String) {
            try {
                return owner.dateFormat.parse(o1.toString()).compareTo(owner.dateFormat.parse(o2.toString()));
            } catch (ParseException ex) {
                // A string that does not parse, or a first value that is not a String, yields -1.
                return -1;
            }
        }

        return -1;
    }
};
