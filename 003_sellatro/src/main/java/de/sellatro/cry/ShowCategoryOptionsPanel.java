/*
 * Settings panel with one checkbox for the ShowCategoryOnSearch preference. loadValues copies the
 * stored flag into the checkbox, collectValues returns it, and validation always passes.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

public class ShowCategoryOptionsPanel extends SettingsPanel {
    
    private JCheckBox showCategoryCheckBox;

    public ShowCategoryOptionsPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener) {
        super(app, dialog, mode, listener);
        initComponents();
    }

    public void loadValues() {
        Boolean aBoolean = Properties.getInstance().getShowCategoryOnSearch();
        // An unset preference counts as enabled, so the box starts ticked when nothing is stored.
        if (aBoolean == null) {
            aBoolean = true;
        }
        showCategoryCheckBox.setSelected(aBoolean);
    }

    /**
     * The constructor calls this before anything else, because loadValues and collectValues both
     * read the checkbox it creates.
     */
    protected void initComponents() {
        showCategoryCheckBox = new JCheckBox();
        showCategoryCheckBox.setText(app.getLocalizedString("Property_Option_Active"));
        add(new InfoPanel(app, app.getLocalizedString("Property_Label_ShowCategoryOnSearch_Description"), showCategoryCheckBox, app.getLocalizedString("Property_Label_ShowCategoryOnSearch")));
    }

    public Map collectValues() {
        // The map holds exactly one entry, keyed by ShowCategoryOnSearch.
        Map map = new EnumMap(PreferenceKey.class);
        map.put(PreferenceKey.ShowCategoryOnSearch, showCategoryCheckBox.isSelected());
        return map;
    }

    /**
     * Validiert die Inhalte dieses Panels
     *
     * @return true, falls die Inhalte gültig sind, ansonsten false
     */
    public boolean validateInput() {
        return true;
    }
}
