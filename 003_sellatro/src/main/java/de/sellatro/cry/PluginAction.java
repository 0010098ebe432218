/*
 * Names the three actions that PluginActionTask applies to the plugin service.
 */
package de.sellatro.cry;

public enum PluginAction {
    START,
    STOP,
    RESTART;
}
