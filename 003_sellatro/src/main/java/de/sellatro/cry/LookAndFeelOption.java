/*
 * Settings panel for the user interface style: a combo of look and feel simple class names and an
 * add button. The combo starts with a single wait text. loadValues and AddStyleListener call
 * reloadStyles, which queues a LookAndFeelReloader to refill the combo on the event thread.
 * removedStyles is shared with that reloader, so names in it stay hidden from later refills.
 * collectValues returns the selected name string under PreferenceKey.LookAndFeel.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class LookAndFeelOption extends SettingsPanel {

    /**
     * Holds simple class names in the same form the combo shows; entries are added but never
     * cleared for the life of the panel.
     */
    final List removedStyles = new ArrayList();

    JComboBox styleCombo;

    public LookAndFeelOption( PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener ) {

        super( app, dialog, mode, listener );
        initComponents();

        // The item listener is attached after initComponents because styleCombo is only created
        // there.
        styleCombo.addItemListener( new LookAndFeelChangeListener( this ) );
    }

    @Override
    public void loadValues() {
        reloadStyles();
    }

    @Override
    protected void initComponents() {

        styleCombo = new JComboBox( new DefaultComboBoxModel() );
        // This wait text is shown until the first queued reload clears the combo.
        styleCombo.addItem( app.getLocalizedString( "Frame_Progress_Wait" ) );

        JPanel buttonPanel = new JPanel( new FlowLayout() );

        JButton addButton = new JButton( new ImageIcon( app.loadScaledImage( "/de/sellatro/pwm/resources/new.png", 16, 16 ) ) );
        addButton.addActionListener( new AddStyleListener( this ) );

        buttonPanel.add( addButton );

        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( buttonPanel, BorderLayout.EAST );
        panel.add( styleCombo, BorderLayout.CENTER );

        add( new InfoPanel( app, app.getLocalizedString( "Property_Label_LAF_Description" ), panel, app.getLocalizedString( "Property_Label_LAF" ) ) );
    }

    private void removeStyle() {

        String laf = (String) styleCombo.getSelectedItem();

        removedStyles.add( laf );

        File file = LookAndFeelManager.getInstance().getJarFile( laf );
        LookAndFeelManager.getInstance().removeLookAndFeel( laf );

        System.gc();

        if( file != null ) {
            if( ! file.delete() ) {
                file.deleteOnExit();
            }
        }
        reloadStyles();
    }

    /**
     * Since the refill runs later on the event thread, the combo still shows its old entries when
     * this method returns.
     */
    final void reloadStyles() {
        // Each call queues a task on the event thread, which clears and refills the combo.
        EventQueue.invokeLater( new LookAndFeelReloader( this ) );
    }

    @Override
    public Map collectValues() {
        Map options = new EnumMap(PreferenceKey.class);

        options.put( PreferenceKey.LookAndFeel, styleCombo.getSelectedItem() );

        return options;
    }

    @Override
    public boolean validateInput() {
        return true;
    }
}
