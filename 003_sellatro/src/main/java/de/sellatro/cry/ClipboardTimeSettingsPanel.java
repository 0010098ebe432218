/*
 * Clipboard-time settings section built around a spinner whose bounded model is given 3, 60 and
 * the localized seconds word, wrapped in an info panel. The spinner is filled from stored
 * properties on load and reported back under the ClipboardTime key.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.BoundedSpinnerModel;

import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JSpinner;

public class ClipboardTimeSettingsPanel extends SettingsPanel {

    /**
     * Package-visible so ClipboardTimeFocusListener can reach its editor and model.
     */
    JSpinner timeSpinner;

    public ClipboardTimeSettingsPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener) {
        super(app, dialog, mode, listener);
        initComponents();
    }

    @Override
    protected void initComponents() {
        // Making the text editable and attaching the focus listener lets the user type a number,
        // which the listener relabels with the unit once focus leaves.
        timeSpinner =  new JSpinner(new BoundedSpinnerModel(3,60, app.getLocalizedString("Property_Seconds")));
        ((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField().setEditable(true);
        ((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField().addFocusListener(new ClipboardTimeFocusListener(this));

        InfoPanel info = new InfoPanel(app,
                                       app.getLocalizedString("Property_Label_ClipTime_Description"),
                                       timeSpinner,
                                       app.getLocalizedString("Property_Label_ClipTime"));

        add(info);

    }

    @Override
    public void loadValues() {
        timeSpinner.setValue(Properties.getInstance().getClipboardTime());
    }

    @Override
    public Map collectValues() {
        Map result = new EnumMap(PreferenceKey.class);
        // Stores the model's integer, the same value the focus listener renders.
        result.put(PreferenceKey.ClipboardTime, ((BoundedSpinnerModel)timeSpinner.getModel()).getIntValue());
        return result;
    }


    @Override
    public boolean validateInput() {
        return true;
    }
}
