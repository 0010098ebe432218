/*
 * Edits the odd color with the button's background as the stored value. loadValues reads the color
 * from Properties into the button, OddColorChooserListener updates it, and collectValues returns
 * it under the OddColor key. validateInput accepts every value.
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

public class OddColorPanel extends SettingsPanel {
    JButton oddColorButton;

    public OddColorPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener colorSchemeListener) {
        super(app, dialog, mode, colorSchemeListener);
        // The components are built after super returns, because loadValues and collectValues read
        // oddColorButton.
        initComponents();
    }

    @Override
    public void loadValues() {
        oddColorButton.setBackground(Properties.getInstance().getOddColor());
    }

    @Override
    protected void initComponents() {
        oddColorButton = new JButton();
        oddColorButton.setPreferredSize(new Dimension(1,25));
        oddColorButton.addActionListener(new OddColorChooserListener(this));
        // The basic UI delegate paints the button's background, so the color set by loadValues and
        // the chooser shows on the button.
        oddColorButton.setUI(new BasicButtonUI());
        oddColorButton.setText(app.getLocalizedString("Property_Tooltip_Change_Color"));

        add(new InfoPanel(app, app.getLocalizedString("Property_Label_OddColor_Description"), oddColorButton, app.getLocalizedString("Property_Label_OddColor")));
    }

    @Override
    public Map collectValues() {
        // This map holds only the OddColor entry.
        Map result = new EnumMap<>(PreferenceKey.class);

        result.put(PreferenceKey.OddColor, oddColorButton.getBackground());

        return result;
    }

    @Override
    public boolean validateInput() {
        return true;
    }
}
