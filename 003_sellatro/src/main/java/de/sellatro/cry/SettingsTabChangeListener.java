/*
 * Keeps the help button's topic in step with the selected settings tab. On each tab change it maps
 * the selected index to a help topic key.
 */
package de.sellatro.cry;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsTabChangeListener
implements ChangeListener {
    final SettingsDialog dialog;

    SettingsTabChangeListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        String topic;
        // Indices 0 to 6 follow the tab order in SettingsDialog.layoutDialog; any other index,
        // such as -1 when nothing is selected, falls back to the general Settings topic.
        switch (this.dialog.tabbedPane.getSelectedIndex()) {
            case 0: {
                topic = "Settings_General";
                break;
            }
            case 1: {
                topic = "Settings_Security";
                break;
            }
            case 2: {
                topic = "Settings_Internet";
                break;
            }
            case 3: {
                topic = "Settings_Plugin";
                break;
            }
            case 4: {
                topic = "Settings_Backup";
                break;
            }
            case 5: {
                topic = "Settings_Generator";
                break;
            }
            case 6: {
                topic = "Settings_Other";
                break;
            }
            default: {
                topic = "Settings";
            }
        }
        this.dialog.helpButton.setTopic(topic);
    }
}
