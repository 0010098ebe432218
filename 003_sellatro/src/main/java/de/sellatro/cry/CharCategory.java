/*
 * Character groups from which generatePassword draws a category before picking a character.
 */
package de.sellatro.cry;

enum CharCategory {
  upper, lower, number, spezial, umlaut, other;
}
