/*
 * Settings page with a single backup section. The BackupSettingsPanel is kept in the sections
 * list, so the dialog's cancel and collect calls reach it through onCancel and getValues. Cancel
 * reloads the stored values into each section. getValues merges every section's values into one
 * map keyed by PreferenceKey.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.border.EmptyBorder;

public class BackupSettingsPage extends KeyActionPanel {

    private final PasswordManager application;

    private final SettingsDialog settings;

    /**
     * Every section added to the page goes here as well, because onCancel and getValues only reach
     * the panels listed in it.
     */
    private List sections;

    public BackupSettingsPage(SettingsDialog settingsDialog, PasswordManager application) {
        super(settingsDialog);
        sections = new ArrayList();
        settings = settingsDialog;
        this.application = application;
        buildPanel();
    }

    private void buildPanel() {
        setLayout(new GridBagLayout());



        SettingsPanel backupPanel = new BackupSettingsPanel(application, settings, PanelMode.SETTING, null);
        sections.add(backupPanel);
        add(backupPanel);

        setBorder(new EmptyBorder(10, 10, 0, 10));
    }

    @Override
    public void onCancel() {
        // Cancel throws away unsaved edits by reloading each section from the stored settings.
        for (Iterator it = sections.iterator(); it.hasNext();) {
            SettingsPanel section = (SettingsPanel) it.next();
            section.loadValues();
        }

    }

    @Override
    public Map getValues() {
        // EnumMap keeps the keys in PreferenceKey order; if two sections return the same key, the
        // later section's value replaces the earlier one.
        Map result = new EnumMap(PreferenceKey.class);
        for (Iterator it = sections.iterator(); it.hasNext();) {
            SettingsPanel section = (SettingsPanel) it.next();
            result.putAll(section.collectValues());
        }

        return result;
    }
}
