/*
 * Settings tab that wraps one backup settings panel and forwards to it: refresh reloads, canClose
 * validates and getValues collects, each over the panels list filled once in the constructor.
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

public class BackupTab extends ConfigTab {

    public static String backupTabTitle = "Backup_Tab_Title";
    private List panels;

    public BackupTab(PasswordManager owner, JDialog parent) {
        super(owner, parent);
        // Created before buildLayout, which adds to it.
        panels = new ArrayList();
        buildLayout();
    }

    @Override
    public void refresh() {
        for (Iterator iterator = panels.iterator(); iterator.hasNext();) {
            SettingsPanel settingspanel = (SettingsPanel) iterator.next();
            settingspanel.loadValues();
        }

    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        SettingsPanel panel = new BackupSettingsPanel(app, dialog, PanelMode.CONFIG, null);
        panels.add(panel);
        add(panel);
    }

    @Override
    public boolean canClose() {
        // Returns false at the first panel whose validateInput fails. With no panels, or when all
        // of them pass, it returns true.
        Iterator iterator = panels.iterator();
        SettingsPanel settingspanel;
        do {
            if (!iterator.hasNext()) {
                return true;
            }
            settingspanel = (SettingsPanel) iterator.next();
        } while (settingspanel.validateInput());
        return false;
    }

    @Override
    public Map getValues() {
        // Keys come out in PreferenceKey order, and a key from a later panel overwrites the same
        // key from an earlier one.
        Map map = new EnumMap<PreferenceKey, Object>(PreferenceKey.class);
        Iterator iterator = panels.iterator();
        while (iterator.hasNext()) {
            SettingsPanel settingspanel = (SettingsPanel) iterator.next();
            map.putAll(settingspanel.collectValues());
        }
        
        return map;
    }

}
