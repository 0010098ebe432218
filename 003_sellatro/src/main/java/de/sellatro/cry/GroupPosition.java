/*
 * Where a step group sits in the bar; this picks the group's outline.
 */
package de.sellatro.cry;

public enum GroupPosition {
	START, MIDDLE, END
}
