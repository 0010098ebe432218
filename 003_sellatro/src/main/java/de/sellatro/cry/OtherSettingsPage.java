/*
 * Builds a settings page with three tabs placed on the left (window, color and miscellaneous),
 * each filled by its own sub-page that is also kept in pages. getValues merges the values of every
 * sub-page into one map keyed by PreferenceKey, and onCancel passes the cancel on to each sub-page
 * in the same order. The constructor runs buildTabs, so pages is filled before either method can
 * be called.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * Tabbed page holding three sub-pages; getValues and onCancel are passed on to each one in
 * pages.
 */
public class OtherSettingsPage extends KeyActionPanel {

    private final PasswordManager application;

    private final SettingsDialog settings;

    /**
     * Holds the three sub-pages in tab order; getValues and onCancel only reach pages listed here,
     * so a new tab's page must be added too or its values are lost.
     */
    private final List pages;

    public OtherSettingsPage(SettingsDialog settingsDialog, PasswordManager application) {
        super(settingsDialog);
        pages = new ArrayList();
        settings = settingsDialog;
        this.application = application;
        buildTabs();
    }

    private void buildTabs() {
        setLayout(new BorderLayout());

        JPanel tabWindow = new JPanel(new GridBagLayout());
        JPanel tabColor = new JPanel(new GridBagLayout());
        JPanel tabMisc = new JPanel(new GridBagLayout());

        com.renvitor.swing.animation.AnimatedTabbedPane pane = new com.renvitor.swing.animation.AnimatedTabbedPane();
        pane.setTabPlacement(JTabbedPane.LEFT);
        pane.addTab(application.getLocalizedString("Settings_Tab_Window"), tabWindow);
        pane.addTab(application.getLocalizedString("Settings_Tab_Color"), tabColor);
        pane.addTab(application.getLocalizedString("Settings_Tab_Miscellaneous"), tabMisc);
        add(pane, BorderLayout.CENTER);

        WindowSettingsPage windowPage = new WindowSettingsPage(settings, application);
        ColorSettingsPage colorPage = new ColorSettingsPage(settings, application);
        MiscellaneousSettingsPage miscPage = new MiscellaneousSettingsPage(settings, application);
        pages.add(windowPage);
        pages.add(colorPage);
        pages.add(miscPage);

        // Each sub-page puts its components into its own tab panel, which was already added to the
        // pane above.
        windowPage.addTo(tabWindow);
        colorPage.addTo(tabColor);
        miscPage.addTo(tabMisc);

        setBorder(new EmptyBorder(10, 10, 0, 10));
    }

    @Override
    public Map getValues() {
        // putAll lets a later page overwrite an earlier one on the same key, so miscellaneous wins
        // over color and color over window; the EnumMap orders the result by PreferenceKey, not by
        // page.
        Map result = new EnumMap(PreferenceKey.class);
        for (Iterator it = pages.iterator(); it.hasNext();) {
            KeyActionPanel page = (KeyActionPanel) it.next();
            result.putAll(page.getValues());
        }

        return result;
    }

    @Override
    public void onCancel() {
        for (Iterator it = pages.iterator(); it.hasNext();) {
            KeyActionPanel page = (KeyActionPanel) it.next();
            page.onCancel();
        }
    }
}
