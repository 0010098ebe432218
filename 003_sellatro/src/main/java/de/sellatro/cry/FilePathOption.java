/*
 * Settings panel for the location of the password file, made of a text field with a browse button
 * and, when a Dropbox password file is found, a Dropbox button. loadValues fills the field from
 * the stored path or a fallback. validateInput checks that the path can be used by trying to
 * create the file. collectValues hands the text back under PreferenceKey.FilePath. The two button
 * listeners read and write filePathField directly, so it must exist before either button is
 * clicked.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to choose the current selected file.
 */
public class FilePathOption extends SettingsPanel {

    /**
     * Package-visible because FilePathOptionBrowseListener and FilePathOptionDropboxListener read and set this field
     * directly.
     */
    JTextField filePathField;

    /**
     * Init the panel.
     */
    public FilePathOption( PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener ) {
        super( app, dialog, mode, listener );
        initComponents();
    }

    @Override
    public void loadValues() {
        String path = Properties.getInstance().getFilePath();

        // With no stored path the field falls back first to the Dropbox password file, then to
        // passwords.cry in the user's home, e.g. a home of /home/x gives /home/x/passwords.cry.
        if( FileUtils.isBlank( path ) ) {
            if( FileUtils.getDropboxPasswordFile() != null ) {
                path = FileUtils.getDropboxPasswordFile().getPath();
            } else {
                path = new File( System.getProperty( "user.home" ), "passwords.cry" ).getPath();
            }
        }

        filePathField.setText( path );
    }

    @Override
    protected void initComponents() {

        JButton browseButton = new JButton( app.getLocalizedString( "Button_Browse" ) );
        browseButton.addActionListener( new FilePathOptionBrowseListener( this ) );

        JButton dropboxButton = new JButton( new ImageIcon( app.loadScaledImage("/de/sellatro/pwm/resources/dropbox.png", 16, 16) ) );
        dropboxButton.setToolTipText( app.getLocalizedString( "Button_Dropbox_ToolTip" ) );
        dropboxButton.addActionListener( new FilePathOptionDropboxListener( this ) );

        JPanel buttonPanel = new JPanel( new FlowLayout() );
        // The Dropbox button is only shown when a Dropbox password file exists, so
        // FilePathOptionDropboxListener is only reachable in that case.
        if( FileUtils.getDropboxPasswordFile() != null ) {
            buttonPanel.add( dropboxButton );
        }

        buttonPanel.add( browseButton );

        // The field is created after the listeners, which is fine because they reach it through
        // this panel only when clicked.
        filePathField = new JTextField();

        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( filePathField, BorderLayout.CENTER );
        panel.add( buttonPanel, BorderLayout.EAST );

        add( new InfoPanel( app, app.getLocalizedString( "Property_Label_Filepath_Description" ), panel, app.getLocalizedString( "Property_Label_Filepath" ) ), BorderLayout.CENTER );

    }

    @Override
    public boolean validateInput() {

        // Blank text is rejected before any file access, so no File is ever built from an empty
        // path.
        if( FileUtils.isBlank( filePathField.getText() ) ) {
            JOptionPane.showMessageDialog( dialog, app.getLocalizedString( "Error_Message_No_FilePath" ), app.getLocalizedString( "Error_Title_No_FilePath" ), JOptionPane.ERROR_MESSAGE );
            return false;
        }

        File file = new File( filePathField.getText() );

        boolean tempCreated = false;

        try {
            // createNewFile returns true only when it made a new file; an existing file gives
            // false and is left untouched, while a missing folder or lacking permission throws and
            // rejects the input.
            tempCreated = file.createNewFile();
        }
        catch( Exception ex ) {
            AppLogger.debug( ex );
            JOptionPane.showMessageDialog( dialog, app.getLocalizedString( "Error_Message_Wrong_FilePath" ), app.getLocalizedString( "Error_Title_Wrong_FilePath" ), JOptionPane.ERROR_MESSAGE );
            return false;
        }
        finally {
            // Only a file created by this probe is removed again, so validation leaves the disk as
            // it found it.
            if( tempCreated ) {
                try {
                    file.delete();
                }
                catch( Exception ex ) {
                    // Nothing to do
                }
            }
        }

        return true;
    }

    @Override
    public Map collectValues() {
        // The returned map holds just the FilePath key.
        Map options = new EnumMap(PreferenceKey.class);
        options.put( PreferenceKey.FilePath, filePathField.getText() );

        return options;
    }
}
