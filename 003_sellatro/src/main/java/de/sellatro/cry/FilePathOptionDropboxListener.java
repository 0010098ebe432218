/*
 * Fills the file path field with the canonical path of passwords.cry in the local Dropbox folder,
 * as FileUtils.getDropboxPasswordFile locates it.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class FilePathOptionDropboxListener implements ActionListener {

    final FilePathOption owner;

    FilePathOptionDropboxListener( FilePathOption e ){
      owner = e;
    }
	
    @Override
    public void actionPerformed( ActionEvent arg0 ) {
        try {
            // When resolving the canonical path fails, the IOException is dropped and the field
            // keeps its text.
            owner.filePathField.setText( FileUtils.getDropboxPasswordFile().getCanonicalPath() );
        }
        catch( IOException ex ) {
            // Nothing to do
        }
    }
}
