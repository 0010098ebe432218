/*
 * Public class with no fields, methods or declared constructor.
 */
package de.sellatro.cry;

public class EmptyHolder {}
