/*
 * Configuration tab where the user sets a master password by typing it twice while a progress bar
 * rates its strength. PasswordKeyListener reads passwordField after each key release and writes
 * strength and the bar's text, color and value. canClose requires both fields to match and be
 * non-empty before the dialog may close, and getValues hands the typed characters back under
 * PreferenceKey.MasterPassword.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.PwdStrength;
import de.sellatro.pwm.form.helper.PasswordStrengthProgressBarUI;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;

public class MasterPasswordPanel extends ConfigTab {

    /**
     * The title of this tab.
     */
    public static String titleKey = "MasterPwd_Tab_Title";

    /**
     * The field where the user enters the password.
     */
    final JPasswordField passwordField = new JPasswordField(50);

    /**
     * The field where the user enters the confirmation password.
     */
    private final JPasswordField confirmField = new JPasswordField(50);

    /**
     * The progress bar displaying the strength of the password.
     */
    final JProgressBar strengthBar = new JProgressBar();

    /**
     * The current strength.
     */
    PwdStrength strength = PwdStrength.VERY_LOW;

    /**
     * Constructor.
     */
    public MasterPasswordPanel(PasswordManager app, JDialog dialog) {
        super(app, dialog);
        buildUi();
    }

    /**
     * Nothing is reloaded; both fields keep whatever the user typed.
     */
    @Override
    public void refresh() {
        // empty
    }

    private void buildUi() {
        setLayout(new BorderLayout());

        JPanel fieldsPanel = new JPanel(new BorderLayout());

        strengthBar.setFont(new Font("Default", Font.PLAIN, 20));
        strengthBar.setUI(new PasswordStrengthProgressBarUI());
        strengthBar.setString(app.getLocalizedString(PwdStrength.VERY_LOW.toString()));
        strengthBar.setStringPainted(true);
        strengthBar.setBackground(getBackground());
        strengthBar.setForeground(PwdStrength.VERY_LOW.getColor());
        // The bar starts at value 1 with the lowest strength's text and color, the same value
        // PasswordKeyListener and canClose use for an empty password.
        strengthBar.setValue(1);

        // Only the first field is rated; the confirmation field has no key listener.
        passwordField.addKeyListener(new PasswordKeyListener(this));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        LabeledPanel labeledPasswordField = new LabeledPanel(new JLabel(app.getLocalizedString("MasterPWDDialog_Password")), passwordField);
        // Each LabeledPanel is switched to a two-row grid so its label and field are stacked
        // rather than side by side.
        labeledPasswordField.setLayout(new GridLayout(2, 1));
        panel.add(labeledPasswordField);

        LabeledPanel labeledConfirmField = new LabeledPanel(new JLabel(app.getLocalizedString("MasterPWDDialog_Password_Confirm")), confirmField);
        labeledConfirmField.setLayout(new GridLayout(2, 1));
        panel.add(labeledConfirmField);

        LabeledPanel labeledStrengthBar = new LabeledPanel(new JLabel(app.getLocalizedString("MasterPWDDialog_Password_Strength")), strengthBar);
        labeledStrengthBar.setLayout(new GridLayout(2, 1));
        panel.add(labeledStrengthBar);

        // The fields sit inside an InfoPanel together with the explanatory message, which
        // FileUtils.toHtml converts first.
        fieldsPanel.add(new InfoPanel(app, FileUtils.toHtml(app.getLocalizedString("MasterPWDDialog_Message")), panel, app.getLocalizedString("MasterPWDDialog_Config_Password")), BorderLayout.CENTER);

        add(fieldsPanel, BorderLayout.CENTER);
    }

    /**
     * Checks the password and confirmation field.
     *
     * @return <code>true</code> if the password is correctly confirmed.
     */
    @Override
    public boolean canClose() {
        // Passes only when both character arrays are equal and non-empty; "abc" and "abc" pass,
        // while two empty fields or "abc" and "abd" fail.
        if (Arrays.equals(passwordField.getPassword(), confirmField.getPassword()) && passwordField.getPassword().length > 0) {
            return true;
        } else {
            // On failure both fields are cleared and the bar value drops back to 1 before the
            // error dialog appears, so the user starts over.
            passwordField.setText("");
            confirmField.setText("");
            strengthBar.setValue(1);
            JOptionPane.showMessageDialog(dialog,
                    app.getLocalizedString("Error_Message_Master_PWD"),
                    app.getLocalizedString("Error_Title_Master_PWD"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    @Override
    public Map getValues() {
        final Map ret = new EnumMap<>(PreferenceKey.class);
        // An empty field maps to null rather than an empty array; otherwise the array returned by
        // getPassword is stored.
        ret.put(PreferenceKey.MasterPassword, passwordField.getPassword().length > 0 ? passwordField.getPassword() : null);
        return ret;
    }
}
