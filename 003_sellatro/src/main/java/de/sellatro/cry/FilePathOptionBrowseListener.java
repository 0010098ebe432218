/*
 * Opens a file chooser for the database file and writes the chosen path into the option's field.
 * The path is relative to the working directory when it can be, absolute otherwise, and gets .cry
 * added when the name has no extension. A file whose folder is not writable gets an error dialog
 * instead.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

class FilePathOptionBrowseListener implements ActionListener {
	

	  final FilePathOption owner;

	    FilePathOptionBrowseListener( FilePathOption e ){
	      owner = e;
	    }
	

    @Override
    public void actionPerformed( ActionEvent arg0 ) {

        // The chooser starts in the user's home folder unless the field already names a file that
        // exists.
        File directory = new File( System.getProperty( "user.home" ) );

        String filePath = owner.filePathField.getText();

        if( filePath != null && filePath.length() > 0 && new File( filePath ).exists() ) {
            directory = new File( owner.filePathField.getText() ).getParentFile();
        }

        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory( directory );
        chooser.setFileFilter( new FileNameExtensionFilter( owner.app.getLocalizedString( "File_Chooser_File" ) + " (*.cry)", "cry" ) );

        if( chooser.showOpenDialog( owner.dialog ) == JFileChooser.APPROVE_OPTION ) {
            try {

                // The folder of the chosen file must exist and be writable; otherwise the user
                // gets the no-rights error and the field stays as it was.
                if( chooser.getSelectedFile().getParentFile().isDirectory() && chooser.getSelectedFile().getParentFile().canWrite() ) {

                    String relativePath;

                    // Somtimes the canonical path throw an exception
                    try {
                        // Climbs at most one folder: with working directory /home/u/app,
                        // /home/u/data.cry gives "../data.cry"; a file two levels up throws and
                        // falls back to the absolute path.
                        relativePath = FileUtils.getRelativePath( new File( "." ).getCanonicalPath(), chooser.getSelectedFile().getCanonicalPath(), 1 );
                    } 
                    catch( IOException ex ) {
                        relativePath = chooser.getSelectedFile().getCanonicalPath();
                    }

                    // The check is for any dot in the name: "backup" becomes "backup.cry", while
                    // "my.backup" stays as typed.
                    if( chooser.getSelectedFile().getName().indexOf( "." ) == -1 ) {
                        relativePath += ".cry";
                    }

                    owner.filePathField.setText( relativePath );
                } else {
                    JOptionPane.showMessageDialog( owner.dialog, owner.app.getLocalizedString( "Error_Message_No_Rights" ), owner.app.getLocalizedString( "Error_Title_No_Rights" ), JOptionPane.ERROR_MESSAGE );
                }
            }
            catch( Exception ex ) {
                // Any other failure, including one from the canonical path in the fallback, is
                // logged and leaves the field unchanged.
                AppLogger.error( ex );
            }
        }
    }
}
