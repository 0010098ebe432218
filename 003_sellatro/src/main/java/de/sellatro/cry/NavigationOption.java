/*
 * Flags for the navigation panel: keep earlier step buttons enabled, and show the back, next and
 * cancel buttons.
 */
package de.sellatro.cry;

public enum NavigationOption {
	PREVIOUS_BUTTONS_ENABLED, SHOW_NAVIGATION_BUTTONS
}
