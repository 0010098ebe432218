/*
 * Forwards a click on an attachment's save button to EntryDetailsPanel.saveFile with the file name
 * fixed when rebuildFiles created the button.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the save button of an attached file.
 */
class SaveFileListener implements ActionListener {

    final String fileName;
    final EntryDetailsPanel owner;

    /**
     * Constructor.
     */
    SaveFileListener(EntryDetailsPanel owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.saveFile(fileName);
    }
}
