/*
 * Forwards the add-option menu item's action to EntryDetailsPanel.addOption, which asks for a name
 * and adds an option with an empty value.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddOptionListener implements ActionListener {

    final EntryDetailsPanel owner;

    /**
     * Constructor.
     */
    AddOptionListener(EntryDetailsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.addOption();
    }
}
