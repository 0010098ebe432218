/*
 * Forwards a click on an attachment's delete button to EntryDetailsPanel.deleteFile, which asks
 * for confirmation before removing the file.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the delete button of an attached file.
 */
class DeleteFileListener implements ActionListener {

    final EntryDetailsPanel owner;
    /**
     * The name is fixed when rebuildFiles creates the button and is the key into the panel's files
     * map.
     */
    final String fileName;

    /**
     * Constructor.
     */
    DeleteFileListener(EntryDetailsPanel owner, String fileName) {
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.deleteFile(fileName);
    }
}
