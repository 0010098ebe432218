package de.sellatro.cry;

/**
 * At least three pages have to be added to the NavigationPanel. This exception 
 * will be thrown if the {@link NavigationPanel#layoutPages} method is called 
 * when less than three pages have been added.  
 */
public class NoPagesException extends RuntimeException {}
