/*
 * Settings page holding one internet options section; the settings dialog's cancel and value
 * requests are passed on to every section in its list.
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

public class InternetSettingsPage extends KeyActionPanel {

    private final PasswordManager application;

    private final SettingsDialog settings;

    private List sections;

    public InternetSettingsPage(SettingsDialog settingsDialog, PasswordManager application) {
        super(settingsDialog);
        sections = new ArrayList();
        settings = settingsDialog;
        this.application = application;
        buildPanel();
    }

    private void buildPanel() {
        setLayout(new GridBagLayout());

        // A panel takes part in cancel and getValues only when it is in sections, so a new section
        // must be added both to this list and to the page.
        SettingsPanel internetPanel = new InternetOptionsPanel(application, settings, PanelMode.SETTING, null);
        sections.add(internetPanel);
        add(internetPanel);
    

        setBorder(new EmptyBorder(10, 10, 0, 10));
    }

    @Override
    public void onCancel() {
        // On cancel, each section takes its values again from loadValues, so edits made in this
        // page are dropped.
        for (Iterator it = sections.iterator(); it.hasNext();) {
            SettingsPanel section = (SettingsPanel) it.next();
            section.loadValues();
        }

    }

    @Override
    public Map getValues() {
        // Sections are merged in list order, so a later section overwrites a key that an earlier
        // section also returned.
        Map result = new EnumMap(PreferenceKey.class);
        for (Iterator it = sections.iterator(); it.hasNext();) {
            SettingsPanel section = (SettingsPanel) it.next();
            result.putAll(section.collectValues());
        }

        return result;
    }

}
