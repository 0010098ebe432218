/*
 * Settings section with one checkbox for saving the window state, placed in an info panel with
 * localized texts. loadValues copies the stored flag into the box, and collectValues returns it
 * under SaveWindowState.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

public class SaveWindowStateSettingsPanel extends SettingsPanel {

    private JCheckBox checkBox;

    public SaveWindowStateSettingsPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener) {
        super(app,dialog,mode,listener);
        initComponents();
    }

    @Override
    protected void initComponents() {

        // Created through initComponents in the constructor, so later calls never see a null box.
        this.checkBox = new JCheckBox();
        checkBox.setText(app.getLocalizedString("Property_Option_Active"));

        InfoPanel info = new InfoPanel(app,
                                       app.getLocalizedString("Property_Label_WindowState_Description"),
                                       checkBox,
                                       app.getLocalizedString("Property_Label_WindowState"));
        add(info);
    }

    @Override
    public void loadValues() {
        checkBox.setSelected(Properties.getInstance().getSaveWindowState());
    }

    @Override
    public Map collectValues() {
        Map result = new EnumMap(PreferenceKey.class);
        // The only entry in this section's map.
        result.put(PreferenceKey.SaveWindowState, checkBox.isSelected());

        return result;
    }

    /**
     * No input can be wrong here, so it is always accepted.
     */
    @Override
    public boolean validateInput() {
        return true;
    }

}
