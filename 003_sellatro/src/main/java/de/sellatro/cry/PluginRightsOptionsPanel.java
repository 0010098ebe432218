package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Stellt ein Option-Panel bereit, mithilfe dessen die Rechte der Plugins
 * verwaltet werden können.
 */
public class PluginRightsOptionsPanel extends SettingsPanel {

    private JButton manageRightsButton;

    public PluginRightsOptionsPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener) {
        super(app, dialog, mode, listener);
        initComponents();
    }

    /**
     * Nothing is stored for this panel, so there is nothing to load.
     */
    public void loadValues() {
    }

    protected void initComponents() {

        manageRightsButton = new JButton(app.getLocalizedString("Button_Manage_Plugin_Rights"));
        // The button's text and its mnemonic come from the same key.
        manageRightsButton.setMnemonic(app.getMnemonic("Button_Manage_Plugin_Rights"));
        manageRightsButton.addActionListener(new PluginRightsButtonListener(this));
        JPanel pluginRightsPanel = new JPanel();
        pluginRightsPanel.add(manageRightsButton);

        add(new InfoPanel(app,
                app.getLocalizedString("Property_Label_Plugin_Rights_Manage_Description"),
                pluginRightsPanel,
                app.getLocalizedString("Property_Label_Plugin_Rights_Manage")
                )
        );
    }

    /**
     * Dieses Panel öffnet nur die Verwaltung.
     * Die Rückgabe eines Optionswertes ist somit nicht von Belang.
     * Dieses Panel liefer also immer eine leere Map zurück.
     */
    public Map collectValues() {
        // The empty map adds nothing when the values of several panels are merged.
        return new EnumMap(PreferenceKey.class);
    }

    public boolean validateInput() {
        return true;
    }

}
