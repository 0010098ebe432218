/*
 * Settings panel with one checkbox for whether the installation is portable. loadValues sets the
 * box from the stored flag, validateInput accepts any state, and collectValues returns the box
 * state under PreferenceKey.PortableInstallation. The checkbox is created by initComponents in the
 * constructor, so loadValues and collectValues can rely on it once construction has finished.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * Panel to determine if this is a portable installation.
 */
public class PortableInstallationOption extends SettingsPanel {

    private JCheckBox portableCheckBox;    
    
    /**
     * Init the panel.
     */
    public PortableInstallationOption( PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener ) {
        super( app, dialog, mode, listener );
        
        initComponents();
    }

    
    @Override
    public void loadValues() {
        portableCheckBox.setSelected( Properties.getInstance().getPortableInstallation() );
    }
    

    @Override
    protected void initComponents() {
        
        portableCheckBox = new JCheckBox( app.getLocalizedString( "Property_Option_Active" ) );
        add( new InfoPanel( app, app.getLocalizedString( "Property_Label_Portable_Installation_Description" ), portableCheckBox, app.getLocalizedString( "Property_Label_Portable_Installation" ) ) );
    }

    
    @Override
    public Map collectValues() {
        Map options = new EnumMap(PreferenceKey.class);
        // The boolean is stored autoboxed as a Boolean, since the map holds objects.
        options.put( PreferenceKey.PortableInstallation, portableCheckBox.isSelected() );
        
        return options;
    }

    @Override
    public boolean validateInput() {
        return true;
    }
}
