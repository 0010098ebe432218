/*
 * Lets the user pick a language properties file and installs it for the LocaleOption that owns
 * this listener. A file is accepted only if its name is PWManager_ followed by exactly two
 * characters and .properties. An accepted file is copied into the lang subfolder of the settings
 * folder and the owner's combo is refilled. Any other name gets an error dialog and nothing is
 * copied.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

class AddLanguageListener implements ActionListener {

    final LocaleOption owner;

    AddLanguageListener( LocaleOption e ) {
        owner = e;
    }

    @Override
    public void actionPerformed( ActionEvent arg0 ) {

        JFileChooser chooser = new JFileChooser();

        // The filter only narrows what the chooser shows, so the name check below still decides
        // whether the file is accepted.
        chooser.setFileFilter( new FileNameExtensionFilter( owner.app.getLocalizedString( "Language_Files" ), "properties" ) );

        if( chooser.showOpenDialog( owner.dialog ) == JFileChooser.APPROVE_OPTION ) {

            File file = chooser.getSelectedFile();

            // matches requires the whole name to fit, so PWManager_fr.properties passes while
            // PWManager_fra.properties does not.
            if( file.getName().matches( "PWManager_.{2}\\.properties" ) ) {
                File dir = new File( FileUtils.getSettingsFolderName(), "lang" );

                if( ! dir.exists() ) {
                    dir.mkdirs();
                }

                try {
                    FileUtils.copyFile( file, new File( dir, file.getName() ) );
                }
                catch( Exception ex ) {
                    // Ignored
                }

                owner.populateLocales();
            } else {
                JOptionPane.showMessageDialog( owner.dialog, owner.app.getLocalizedString( "Error_Message_Language_File_Wrong_Name" ), owner.app.getLocalizedString( "Error_Title_Language_File_Wrong_Name" ), JOptionPane.ERROR_MESSAGE );
            }

        }
    }
}
