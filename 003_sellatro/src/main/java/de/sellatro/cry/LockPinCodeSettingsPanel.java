/*
 * Lock-PIN settings section: a checkbox toggles an animated panel that holds the PIN text field,
 * and both are wrapped in a labeled panel inside an info panel. The toggle listener and loadValues
 * keep the field's visibility matched to the checkbox. collectValues turns an unchecked box or a
 * blank PIN into null.
 */
package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class LockPinCodeSettingsPanel extends SettingsPanel {

    /**
     * Package-visible so LockPinCodeToggleListener can show or hide it.
     */
    AnimatedPanel pinPanel;
    private JTextField pinField;
    JCheckBox enableCheckBox;

    public LockPinCodeSettingsPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener) {
        super(app, dialog, mode, listener);
        // Created before initComponents because that method places the field into the animated
        // panel.
        pinField = new JTextField();
        initComponents();
    }

    @Override
    protected void initComponents() {
        enableCheckBox = new JCheckBox();
        enableCheckBox.setText(app.getLocalizedString("Property_Option_Active"));
        enableCheckBox.addActionListener(new LockPinCodeToggleListener(this));


        pinPanel = new AnimatedPanel();
        pinPanel.setLayout(new BorderLayout());
        pinPanel.setTransparencyOnAnimation(true);
        pinPanel.setAnimationType(AnimatedPanel.AnimationType.SlideAnimationFromRight);
        pinPanel.add(pinField, BorderLayout.CENTER);


        LabeledPanel rb = new LabeledPanel(enableCheckBox, pinPanel);

        InfoPanel info = new InfoPanel(app,
                app.getLocalizedString("Property_Label_LockPinCode_Description"),
                rb,
                app.getLocalizedString("Property_Label_LockPinCode"));

        add(info);
    }

    @Override
    public void loadValues() {
        // A stored PIN of null means the lock is off. Any non-null value, even an empty one,
        // checks the box.
        enableCheckBox.setSelected(Properties.getInstance().getLockPinCode() != null);
        pinField.setText(Properties.getInstance().getLockPinCode());

        if(!enableCheckBox.isSelected() && pinPanel.isVisible())
            pinPanel.setVisible(false);
        else if(enableCheckBox.isSelected() && !pinPanel.isVisible())
            pinPanel.setVisible(true);
    }

    @Override
    public Map collectValues() {
        Map result = new EnumMap(PreferenceKey.class);
        // An unchecked box gives null whatever the text. A checked box with only spaces gives
        // null, and a checked box with 1234 gives "1234".
        result.put(PreferenceKey.LockPinCode, (enableCheckBox.isSelected() && !FileUtils.isBlank(pinField.getText())) ? pinField.getText() : null);

        return result;
    }

    @Override
    public boolean validateInput() {
        return true;
    }
}
