/*
 * Lets the user pick a zip or jar archive and keeps it as a style source only when it holds at
 * least one look and feel. The archive is first scanned through LookAndFeelManager, and if nothing
 * is found an information dialog is shown. Otherwise the file is copied into the styles subfolder
 * of the settings folder, the manager reloads its look and feels and the owner panel refills its
 * combo.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

class AddStyleListener implements ActionListener {

    

    final LookAndFeelOption owner;

    AddStyleListener( LookAndFeelOption lookAndFeelOption ) {
        owner = lookAndFeelOption;
    }
	
    @Override
    public void actionPerformed( ActionEvent arg0 ) {

        JFileChooser chooser = new JFileChooser();

        // FileNameExtensionFilter compares extensions without regard to case, so lower-case .zip
        // and .jar files are listed too.
        chooser.setFileFilter( new FileNameExtensionFilter( "zip/jar", "ZIP", "JAR" ) );

        if( chooser.showOpenDialog( owner.dialog ) == JFileChooser.APPROVE_OPTION ) {

            File file = chooser.getSelectedFile();

            List libFiles = LookAndFeelManager.getInstance().loadLookAndFeelsFromJar( file, false );

            if( libFiles.isEmpty() ) {
                JOptionPane.showMessageDialog( owner.dialog, owner.app.getLocalizedString( "Error_Message_Style_File_No_LAF" ), owner.app.getLocalizedString( "Error_Title_Style_File_No_LAF" ), JOptionPane.INFORMATION_MESSAGE );
            } else {
                File dir = new File( FileUtils.getSettingsFolderName(), "styles" );

                if( ! dir.exists() ) {
                    dir.mkdirs();
                }

                try {
                    // If the copy throws, both reloads are skipped and the combo keeps its
                    // previous entries; the error is only logged.
                    FileUtils.copyFile( file, new File( dir, file.getName() ) );
                    LookAndFeelManager.getInstance().reloadLookAndFeels();

                    owner.reloadStyles();

                }
                catch( Exception ex ) {
                    AppLogger.error( ex );
                }
            }
        }
    }
}
