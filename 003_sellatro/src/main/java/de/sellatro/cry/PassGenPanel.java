package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.BoundedSpinnerModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * A panel to edit the password generation settings
 */
public class PassGenPanel extends SettingsPanel {

    /**
     * Check box to include numbers
     */
    private JCheckBox checkNumbers;

    /**
     * Check box to include upper case letters
     */
    private JCheckBox checkUpper;

    /**
     * Check box to include lower case letters
     */
    private JCheckBox checkLower;

    /**
     * Check box to include special characters
     */
    private JCheckBox checkSpecial;

    /**
     * Check box to include umlaute
     */
    private JCheckBox checkUmlaute;

    /**
     * Check box to include other characters
     */
    private JCheckBox checkOthers;

    /**
     * Check box to exclude characters
     */
    private JCheckBox checkWithout;

    /**
     * Check box for auto generation of new passwords
     */
    private JCheckBox checkAutoGenerate;

    /**
     * Length spinner showing the length of the generated passwords
     */
    JSpinner lengthSpinner = new JSpinner(new BoundedSpinnerModel(1, 1024));

    /**
     * Field for other characters
     */
    private JTextField otherCharsField;

    /**
     * Field for without characters
     */
    private JTextField withoutCharsField;

    /**
     * Preview of the generated password
     */
    private JTextField previewField = new JTextField();

    /**
     * Generate button to manually update the displayed example
     */
    private JButton generateButton;

    /**
     * Constructs a new empty password generation options panel
     *
     * @param application The application that created this panel
     * @param dialog The dialog that contains the panel
     * @param mode Defines the mode in which the panel is used
     * @param ok An optional action listener that is added as the button's
     * action listener
     */
    public PassGenPanel(PasswordManager application, JDialog dialog, PanelMode mode, ActionListener ok) {
        // initComponents must run after the superclass constructor and before loadValues, because
        // loadValues dereferences the check boxes and fields it creates.
        super(application, dialog, mode, ok);
        initComponents();
    }

    /**
     * Loads the desired options into the controls of the panel from the
     * preferences
     */
    @Override
    public void loadValues() {
        // load password options
        lengthSpinner.setValue(Properties.getInstance().getPassGenLength());
        // Overwrites every control with the stored options, so calling this again discards edits
        // that were not applied.
        checkNumbers.setSelected(Properties.getInstance().getPassGenWithNumbers());
        checkUpper.setSelected(Properties.getInstance().getPassGenWithUpper());
        checkLower.setSelected(Properties.getInstance().getPassGenWithLower());
        checkSpecial.setSelected(Properties.getInstance().getPassGenWithSpezial());
        checkUmlaute.setSelected(Properties.getInstance().getPassGenWithUmlaute());
        checkOthers.setSelected(Properties.getInstance().getPassGenWithOthers());
        checkWithout.setSelected(Properties.getInstance().getPassGenWithout());
        checkAutoGenerate.setSelected(Properties.getInstance().getPassGenAutoGenerate());
        otherCharsField.setText(Properties.getInstance().getPassGenOtherChars());
        withoutCharsField.setText(Properties.getInstance().getPassGenWithoutChars());
        // Runs last so the preview is generated from the freshly loaded options.
        updatePreview();
    }

    /**
     * Initializes the controls on the panel
     */
    @Override
    protected void initComponents() {
        // create and initialize password length spinner
        ((JSpinner.DefaultEditor) lengthSpinner.getEditor()).getTextField().setEditable(true);
        ((JSpinner.DefaultEditor) lengthSpinner.getEditor()).getTextField().addFocusListener(new PassGenPanelSpinnerFocusListener(this));

        // include numbers
        checkNumbers = new JCheckBox(
                app.getLocalizedString("PassGenDialog_Number"),
                Properties.getInstance().getPassGenWithNumbers());
        // include upper case letters
        checkUpper = new JCheckBox(
                app.getLocalizedString("PassGenDialog_Upper"),
                Properties.getInstance().getPassGenWithUpper());
        // include lower case letters
        checkLower = new JCheckBox(
                app.getLocalizedString("PassGenDialog_Lower"),
                Properties.getInstance().getPassGenWithLower());
        // include special characters
        checkSpecial = new JCheckBox(
                app.getLocalizedString("PassGenDialog_Spezial")
                + " (" + " !\"#$%&'()*+´`,.-;:_/§€[]}{@|<>~^\\" + ")",
                Properties.getInstance().getPassGenWithSpezial());
        // include German umlaute and accented letters
        checkUmlaute = new JCheckBox(
                app.getLocalizedString("PassGenDialog_Umlaute")
                + " (" + "ßÄÖÜäöüéèêáàâóòôíìîúùûÉÈÊÁÀÂÓÒÔÍÌÎÚÙÛ" + ")",
                Properties.getInstance().getPassGenWithUmlaute());
        // include other characters
        checkOthers = new JCheckBox(
                app.getLocalizedString("PassGenDialog_Other"),
                Properties.getInstance().getPassGenWithOthers());
        // exclude characters
        checkWithout = new JCheckBox(
                app.getLocalizedString("PassGenDialog_Without"),
                Properties.getInstance().getPassGenWithout());
        // create check box whether passwords should be auto generated
        checkAutoGenerate = new JCheckBox(
                app.getLocalizedString("PassGenDialog_AutoGen"),
                Properties.getInstance().getPassGenAutoGenerate());
        // create text fields for other characters
        otherCharsField = new JTextField(Properties.getInstance().getPassGenOtherChars());
        // Both fields keep their text even while their check boxes are off; the text is still
        // collected and stored.
        withoutCharsField = new JTextField(Properties.getInstance().getPassGenWithoutChars());
        // create button for password generation
        generateButton = new JButton(app.getLocalizedString("Button_Generate"));
        generateButton.setMnemonic(app.getMnemonic("Button_Generate"));
        // The listener calls updatePreview on this panel; clicking changes only the preview and
        // stores nothing.
        generateButton.addActionListener(new GeneratePreviewListener(this));

        // create label for length spinner
        JLabel lengthLabel = new JLabel(app.getLocalizedString("PassGenDialog_Length"));

        // build panel with check boxes
        JPanel checkPanel = new JPanel(new GridLayout(0, 1));
        // The add order is the top-to-bottom order: GridLayout(0, 1) is a single column that grows
        // by one row per component.
        checkPanel.add(checkUpper);
        checkPanel.add(checkLower);
        checkPanel.add(checkNumbers);
        checkPanel.add(checkSpecial);
        checkPanel.add(checkUmlaute);
        checkPanel.add(new LabeledPanel(checkOthers, otherCharsField));
        checkPanel.add(new LabeledPanel(checkWithout, withoutCharsField));
        checkPanel.add(new LabeledPanel(lengthLabel, lengthSpinner));
        // The preview field takes all remaining width and the generate button sits at its right.
        JPanel previewPanel = new JPanel(new BorderLayout());
        previewPanel.add(previewField, BorderLayout.CENTER);
        previewPanel.add(generateButton, BorderLayout.EAST);
        // The separator divides the option rows from the preview row and the auto-generation check
        // box below it.
        checkPanel.add(new SectionSeparator());
        checkPanel.add(previewPanel);
        checkPanel.add(checkAutoGenerate);

        add(new InfoPanel(app, app.getLocalizedString("Property_Label_PassGen_Description"), checkPanel, app.getLocalizedString("Property_Label_PassGen")));
    }

    /**
     * Validates the input fields
     *
     * @return {@code true} if the input may be applied otherwise {@code false}
     */
    @Override
    public boolean validateInput() {
        // No check is made here; this panel always accepts its input.
        return true;
    }

    /**
     * Generates an example password using the selected options and displays it
     * in the preview text field
     */
    final void updatePreview() {
        // The arguments go in this order: upper, lower, numbers, special, umlaute, others,
        // without, other chars, without chars, length. This order differs from the check box
        // declarations and must match the parameter order of PasswordGenerator.generatePassword.
        previewField.setText(PasswordGenerator.generatePassword(
                checkUpper.getModel().isSelected(),
                checkLower.getModel().isSelected(),
                checkNumbers.getModel().isSelected(),
                checkSpecial.getModel().isSelected(),
                checkUmlaute.getModel().isSelected(),
                checkOthers.getModel().isSelected(),
                checkWithout.getModel().isSelected(),
                otherCharsField.getText(),
                withoutCharsField.getText(),
                ((BoundedSpinnerModel) lengthSpinner.getModel()).getIntValue(),
                true));
    }

    /**
     * Returns the entered password options
     *
     * @return all alterations in the user interface to the corresponding
     * {@link PreferenceKey}s
     */
    @Override
    public Map collectValues() {
        // Every option is put, whether it changed or not. Each PreferenceKey holds at most one
        // entry.
        Map out = new EnumMap(PreferenceKey.class);
        // The length is read from the model, not from the editor text, so digits still being typed
        // are not included until the model is updated.
        out.put(PreferenceKey.PassGenLength, ((BoundedSpinnerModel) lengthSpinner.getModel()).getIntValue());
        out.put(PreferenceKey.PassGenWithNumbers, checkNumbers.isSelected());
        out.put(PreferenceKey.PassGenWithLower, checkLower.isSelected());
        out.put(PreferenceKey.PassGenWithUpper, checkUpper.isSelected());
        out.put(PreferenceKey.PassGenWithSpezial, checkSpecial.isSelected());
        out.put(PreferenceKey.PassGenWithUmlaute, checkUmlaute.isSelected());
        out.put(PreferenceKey.PassGenWithOthers, checkOthers.isSelected());
        out.put(PreferenceKey.PassGenWithout, checkWithout.isSelected());
        out.put(PreferenceKey.PassGenAutoGenerate, checkAutoGenerate.isSelected());
        // The raw field text is stored, even when it is empty.
        out.put(PreferenceKey.PassGenOtherChars, otherCharsField.getText());
        out.put(PreferenceKey.PassGenWithoutChars, withoutCharsField.getText());
        return out;
    }

}
