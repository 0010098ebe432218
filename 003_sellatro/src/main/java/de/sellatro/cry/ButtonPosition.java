/*
 * Where a step button sits in the bar; this picks its outline and its width.
 */
package de.sellatro.cry;

public enum ButtonPosition {
	START, MIDDLE, END
}
