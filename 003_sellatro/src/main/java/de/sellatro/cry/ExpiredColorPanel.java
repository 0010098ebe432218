/*
 * Edits one color setting and uses the button's background as the current value. loadValues copies
 * the stored expired color from Properties onto the button, ExpiredColorChooserListener replaces
 * it when the user picks a color, and collectValues hands it back under the ExpiredColor key.
 * validateInput accepts every value.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.plaf.basic.BasicButtonUI;

public class ExpiredColorPanel extends SettingsPanel {
    JButton expiredColorButton;

    public ExpiredColorPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener colorSchemeListener) {
        super(app, dialog, mode, colorSchemeListener);
        // Builds the button right after the superclass constructor, because loadValues and
        // collectValues read expiredColorButton and need it to exist.
        initComponents();
    }

    @Override
    public void loadValues() {
        expiredColorButton.setBackground(Properties.getInstance().getExpiredColor());
    }

    @Override
    protected void initComponents() {
        expiredColorButton = new JButton();
        expiredColorButton.setPreferredSize(new Dimension(1,25));
        expiredColorButton.addActionListener(new ExpiredColorChooserListener(this));
        // The basic UI delegate paints the background that loadValues and the chooser set, which
        // lets the button show the chosen color.
        expiredColorButton.setUI(new BasicButtonUI());
        expiredColorButton.setText(app.getLocalizedString("Property_Tooltip_Change_Color"));

        add(new InfoPanel(app, app.getLocalizedString("Property_Label_ExpiredColor_Description"), expiredColorButton, app.getLocalizedString("Property_Label_ExpiredColor")));
    }

    @Override
    public Map collectValues() {
        // Keyed by PreferenceKey, and this panel adds exactly one entry to it.
        Map result = new EnumMap<>(PreferenceKey.class);

        result.put(PreferenceKey.ExpiredColor, expiredColorButton.getBackground());

        return result;
    }

    @Override
    public boolean validateInput() {
        return true;
    }
}
