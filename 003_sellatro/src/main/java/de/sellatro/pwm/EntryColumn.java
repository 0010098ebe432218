/*
 * Names the six entry columns, from ICON through COMMENT, in declaration order.
 */
package de.sellatro.pwm;

enum EntryColumn {
    ICON, NAME, USER, WEBSITE, PASSWORD, COMMENT
}
