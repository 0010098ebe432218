package de.sellatro.cry;

/**
 * Chooses whether IconSearchTask sets the first icon found on its category or lists all hits.
 */
public enum SearchMode {
	FIRST,	//Sets the first icon found on the category
	LIST;	//Loads all found icons as list
}
