/*
 * Selects panel behavior: CONFIG suggests a backup folder, and SETTING adds the backup buttons.
 */
package de.sellatro.cry;

public enum PanelMode
{

  SETTING, CONFIG
}
