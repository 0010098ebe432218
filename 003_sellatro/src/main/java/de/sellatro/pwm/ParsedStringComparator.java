/*
 * Orders string cells by the dates parsed with the owner's dateFormat. A parse failure, or a first
 * value that is not a String, compares as less and returns -1.
 */
package de.sellatro.pwm;

import java.text.ParseException;
import java.util.Comparator;

class ParsedStringComparator implements Comparator<Object> {
	
	final BackupDialog owner;
	
	ParsedStringComparator(BackupDialog owner) {
		this.owner = owner;
	}
	
	public int compare(Object o1, Object o2) {
		if(o1 instanceof String) {
			try {
				return owner.dateFormat.parse(o1.toString()).compareTo(owner.dateFormat.parse(o2.toString()));
			} catch (ParseException e) {
				return -1;
			}
		} else {
			return -1;
		}
		
	}
}
