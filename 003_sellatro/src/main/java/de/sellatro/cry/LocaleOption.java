/*
 * Settings panel for the program language: a combo holding an automatic entry plus each locale
 * FileUtils reports, with add and delete buttons. populateLocales rebuilds the combo and reselects
 * the stored locale when it is listed. AddLanguageListener and deleteLanguage both call it after
 * changing the lang folder. The delete button follows the same English/German rule here in
 * loadValues and in LocaleChangeListener.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.LocaleItem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel to choose the current selected locale.
 */
public class LocaleOption extends SettingsPanel {

    JComboBox localeCombo;
    JButton deleteButton;

    /**
     * Init the panel.
     */
    public LocaleOption( PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener ) {
        super( app, dialog, mode, listener );

        initComponents();
    }

    @Override
    public void loadValues() {
        populateLocales();

        // populateLocales always adds the automatic entry first, and an empty DefaultComboBoxModel
        // selects the first element added, so a selected item exists to cast here.
        Locale locale = ((LocaleItem) localeCombo.getSelectedItem()).getLocale();

        deleteButton.setEnabled( locale != null && ! locale.equals( Locale.ENGLISH ) && ! locale.equals( Locale.GERMAN ) );
    }

    @Override
    protected void initComponents() {

        JPanel controlPanel = new JPanel( new FlowLayout() );

        JButton addButton = new JButton( new ImageIcon( app.loadScaledImage( "/de/sellatro/pwm/resources/new.png", 16, 16 ) ) );
        addButton.addActionListener( new AddLanguageListener( this ) );

        deleteButton = new JButton( new ImageIcon( app.loadScaledImage( "/de/sellatro/pwm/resources/delete.png", 16, 16 ) ) );
        deleteButton.addActionListener( new DeleteLanguageListener( this ) );

        controlPanel.add( addButton );
        controlPanel.add( deleteButton );

        localeCombo = new JComboBox<LocaleItem>( new DefaultComboBoxModel<LocaleItem>() );
        localeCombo.addItemListener( new LocaleChangeListener( this ) );

        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( controlPanel, BorderLayout.EAST );
        panel.add( localeCombo, BorderLayout.CENTER );

        add( new InfoPanel( app, app.getLocalizedString( "Property_Label_Locale_Description" ), panel, app.getLocalizedString( "Property_Label_Locale" ) ) );
    }

    /**
     * Fill the combo box with the available locales.
     */
    final void populateLocales() {
        // Clearing first keeps repeated calls from piling up duplicate entries.
        localeCombo.removeAllItems();

        List<Locale> locales = FileUtils.getSupportedLocales();

        ((DefaultComboBoxModel) localeCombo.getModel()).addElement( new LocaleItem( app.getLocalizedString( "Property_Option_Locale_Auto" ) ) );
        boolean storedLocaleListed = false;

        LocaleItem selectedItem;

        // The stored value is a language code, compared below through LocaleItem equality; null
        // means the automatic choice.
        if( Properties.getInstance().getLocal() == null ) {
            selectedItem = new LocaleItem( app.getLocalizedString( "Property_Option_Locale_Auto" ) );
        } else {
            selectedItem = new LocaleItem( new Locale( Properties.getInstance().getLocal() ) );
        }

        for( Locale loc : locales ) {
            LocaleItem item = new LocaleItem( loc );
            ((DefaultComboBoxModel) localeCombo.getModel()).addElement( item );

            // Matching relies on LocaleItem.equals. A stored language whose file has gone finds no
            // match, so the automatic entry selected by the model stays selected.
            if( item.equals( selectedItem ) ) {
                storedLocaleListed = true;
            }

        }

        if( storedLocaleListed ) {
            localeCombo.getModel().setSelectedItem( selectedItem );
        }
    }

    /**
     * Delete a complete locale.
     */
    final void deleteLanguage() {
        LocaleItem item = (LocaleItem) localeCombo.getSelectedItem();
        // Deleting the language in use resets the stored locale to automatic and the JVM default
        // to the program's default before the file is removed.
        if( item.getLocale().getLanguage().equals( Properties.getInstance().getLocal() ) ) {
            Properties.getInstance().setLocal( null );
            // Set the default local for this program
            Locale.setDefault( app.getDefaultLocale() );
        }

        // A French item, for example, gives PWManager_fr.properties, the same name form
        // AddLanguageListener accepts.
        String name = "PWManager_" + item.getLocale().getLanguage() + ".properties";

        File dir = new File( FileUtils.getSettingsFolderName(), "lang" );
        File file = new File( dir, name );

        // Try to delete the Property file
        if( file.exists() && ! file.delete() ) {
            // A missing file counts as already deleted; only a failed delete shows this error,
            // with %FILE% replaced by the full path.
            JOptionPane.showMessageDialog( this, app.getLocalizedString( "Error_Message_Delete" ).replace( "%FILE%", file.getPath() ), app.getLocalizedString( "Error_Title_Delete" ), JOptionPane.ERROR_MESSAGE );
        }

        // The combo is refilled even after a failed delete, so it reflects what FileUtils still
        // reports.
        populateLocales();
    }

    @Override
    public boolean validateInput() {
        return true;
    }

    @Override
    public Map collectValues() {
        Map options = new EnumMap(PreferenceKey.class);

        // The value is the LocaleItem itself, not a string, so whoever reads the map has to cast
        // it.
        options.put( PreferenceKey.Language, localeCombo.getSelectedItem() );

        return options;
    }
}
