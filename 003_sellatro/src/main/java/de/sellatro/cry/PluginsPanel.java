/*
 * Configuration tab that holds a list of SettingsPanel instances, here one PluginSettingsPanel in
 * CONFIG mode, and forwards the dialog's calls to each: refresh reloads their values, canClose
 * validates them in list order, and getValues merges what they collect.
 */
package de.sellatro.cry;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

import de.sellatro.pwm.PasswordManager;

public class PluginsPanel extends ConfigTab {

    private List tabs = new ArrayList();

    /**
     * The title for this panel.
     */
    public static String titleKey = "Plugin_Tab_Title";

    /**
     * Constructor.
     */
    public PluginsPanel(PasswordManager app, JDialog dialog) {
        super(app, dialog);
        buildUi();
    }

    @Override
    public void refresh() {
        Iterator it = tabs.iterator();
        while (it.hasNext()) {
            SettingsPanel panel = (SettingsPanel) it.next();
            panel.loadValues();
        }
    }

    private void buildUi() {
        // GridBagLayout is needed because ConfigTab.add places each child with GridBagConstraints.
        setLayout(new GridBagLayout());

        PluginSettingsPanel configurationPanel = new PluginSettingsPanel(app, dialog, PanelMode.CONFIG, null);
        tabs.add(configurationPanel);
        add(configurationPanel);
    }

    @Override
    public boolean canClose() {
        Iterator it = tabs.iterator();
        while (it.hasNext()) {
            SettingsPanel panel = (SettingsPanel) it.next();
            // Stops at the first panel whose input fails, so later panels are not validated.
            if (!panel.validateInput()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public Map getValues() {
        Map ret = new EnumMap<>(PreferenceKey.class);
        Iterator it = tabs.iterator();
        while (it.hasNext()) {
            SettingsPanel panel = (SettingsPanel) it.next();
            // Values are merged in list order, so a later panel's value wins if two panels use the
            // same key.
            ret.putAll(panel.collectValues());
        }

        return ret;
    }
}
