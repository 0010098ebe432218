/*
 * Fills the question dialog's file path field with the canonical path of the Dropbox password file
 * from FileUtils; if the path cannot be resolved, the field keeps its previous text.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class DropboxFileListener implements ActionListener {
    final PasswordQuestionDialog dialog;

    DropboxFileListener(PasswordQuestionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        try {
            dialog.filePathField.setText(FileUtils.getDropboxPasswordFile().getCanonicalPath());
        } catch (IOException e) {
            // dropbox file path could not be resolved
        }
    }
}
