/*
 * An ActionListener that ignores every event; SettingsPanel uses it in place of a null listener so
 * its listener field is never null.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpListener implements ActionListener {

    final SettingsPanel panel;

    NoOpListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {}
}
