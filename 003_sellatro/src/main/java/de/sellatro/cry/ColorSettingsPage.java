/*
 * Settings page that stacks four color sections in a grid-bag layout and keeps them in a list, so
 * cancel and collection walk them in the same order. Cancel asks each section to reload its stored
 * values, discarding edits. getValues merges each section's map into one PreferenceKey enum map.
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

public class ColorSettingsPage extends KeyActionPanel {

    private final PasswordManager application;

    private final SettingsDialog settings;

    /**
     * Holds the same section objects that are added to the panel. A new section must go into both,
     * or it will be neither reloaded on cancel nor collected.
     */
    private List sections;

    public ColorSettingsPage(SettingsDialog settingsDialog, PasswordManager application) {
        super(settingsDialog);
        sections = new ArrayList();
        settings = settingsDialog;
        this.application = application;
        buildPanel();
    }

    private void buildPanel() {
        setLayout(new GridBagLayout());


        SettingsPanel panel = new EvenColorPanel(application, settings, PanelMode.SETTING, null);
        sections.add(panel);
        add(panel);
        panel = new OddColorPanel(application, settings, PanelMode.SETTING, null);
        sections.add(panel);
        add(panel);
        panel = new FavoriteColorPanel(application, settings, PanelMode.SETTING, null);
        sections.add(panel);
        add(panel);
        panel = new ExpiredColorPanel(application, settings, PanelMode.SETTING, null);
        sections.add(panel);
        add(panel);



        setBorder(new EmptyBorder(10, 10, 0, 10));
    }

    @Override
    public void onCancel() {
        for (Iterator it = sections.iterator(); it.hasNext();) {
            SettingsPanel panel = (SettingsPanel) it.next();
            panel.loadValues();
        }

    }

    @Override
    public Map getValues() {
        Map result = new EnumMap(PreferenceKey.class);
        for (Iterator it = sections.iterator(); it.hasNext();) {
            SettingsPanel panel = (SettingsPanel) it.next();
            // Maps are merged in section order, so a key returned by two sections keeps the later
            // section's value.
            result.putAll(panel.collectValues());
        }

        return result;
    }

}
