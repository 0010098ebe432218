package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener für Klickevents der Pluginverwaltung.
 */
class PluginRightsButtonListener implements ActionListener {

    final PluginRightsOptionsPanel owner;

    /**
     * Initialisiert den Listener
     *
     * @param owner
     *            das übergeordnete Panel
     */
    PluginRightsButtonListener(PluginRightsOptionsPanel owner) {
        this.owner = owner;
    }

    /**
     * Öffnet den Dialog zur Verwaltung der Pluginrechte.
     */
    public void actionPerformed(ActionEvent e) {
        // Creates a new dialog on every click, with the panel's dialog as its parent.
        new PluginRightsDialog(owner.dialog, owner.app);
    }
}
