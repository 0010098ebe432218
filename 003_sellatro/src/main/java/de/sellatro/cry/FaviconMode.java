package de.sellatro.cry;

/**
 * Chooses whether FaviconLoader keeps every decoded icon or one best-sized one.
 */
public enum FaviconMode {
	LIST,	//Loads all available favicons as list
	BEST;	//Loads the best favicon
}
