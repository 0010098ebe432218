/*
 * Modal dialog for changing the master password, with fields for the old, new and confirmed
 * password and a bar showing the estimated strength of the new one. Its package-private fields are
 * shared with helper listeners: PasswordStrengthListener writes strength and the bar, and the
 * Enter binding reads okButton. The constructor builds the layout, sizes the dialog, places it
 * around a given centre point and shows it.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.PwdStrength;
import de.sellatro.pwm.form.helper.HelpButton;
import de.sellatro.pwm.form.helper.PasswordStrengthProgressBarUI;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class MasterPasswordDialog extends JDialog
{

    PasswordManager app;
    /**
     * Package-private so the listeners in this package can read them. 50 is the column count,
     * which sets each field's preferred width.
     */
    final JPasswordField newPasswordField = new JPasswordField(50);
    final JPasswordField confirmPasswordField = new JPasswordField(50);
    final JPasswordField oldPasswordField = new JPasswordField(50);
    final JProgressBar strengthBar = new JProgressBar();
    /**
     * Starts at VERY_LOW and is overwritten by PasswordStrengthListener after each key release in
     * the new-password field.
     */
    PwdStrength strength;
    JButton okButton;

    /**
     * centerX and centerY give the screen point the dialog is centred on.
     */
    public MasterPasswordDialog(Frame parent, PasswordManager app, int centerX, int centerY)
    {
        // true makes the dialog modal, so it blocks input to parent while shown.
        super(parent, true);
        strength = PwdStrength.VERY_LOW;
        setTitle(app.getLocalizedString("Frame_SetMasterPWD"));
        // Must be set before initialize, which reads this field for every localized string and for
        // the help button.
        this.app = app;
        initialize(centerX, centerY);
    }

    public MasterPasswordDialog(Frame parent, PasswordManager app)
    {
        // Centres on the parent frame. For a frame at x 100 with width 800, centerX is 500. parent
        // is dereferenced here, so it must not be null.
        this(parent, app, parent.getX() + parent.getWidth() / 2, parent.getY()
                + parent.getHeight() / 2);
    }

    private void initialize(int centerX, int centerY)
    {
        // dialog is just this. The listeners below get it twice, once as owner and once as the
        // dialog they act on.
        MasterPasswordDialog dialog = this;
        // A WINDOW_CLOSING event, whether from the close control or from the Escape binding, ends
        // here in dispose.
        addWindowListener(new DisposeOnCloseListener(this, dialog));
        DialogCloseListener closeDialogListener = new DialogCloseListener(this, dialog);
        MasterPasswordEnterKeyListener enterListener = new MasterPasswordEnterKeyListener(this);
        // The keys work wherever focus is in the dialog.
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        getRootPane().registerKeyboardAction(closeDialogListener, escapeKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // okButton is still null here. MasterPasswordEnterKeyListener reads it only when Enter is pressed,
        // after it is assigned below.
        getRootPane().registerKeyboardAction(enterListener, enterKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        setLayout(new BorderLayout());
        JPanel contentpane = new JPanel(new BorderLayout());
        contentpane.setBorder(new EmptyBorder(5, 5, 5, 5));
        strengthBar.setFont(new Font("Default", Font.PLAIN, 20));
        strengthBar.setUI(new PasswordStrengthProgressBarUI());
        // The starting state mirrors an empty field: the VERY_LOW label and colour, and value 1,
        // the fill PasswordStrengthListener also uses for empty input.
        strengthBar.setString(app.getLocalizedString(PwdStrength.VERY_LOW.toString()));
        strengthBar.setStringPainted(true);
        strengthBar.setBackground(getBackground());
        strengthBar.setForeground(PwdStrength.VERY_LOW.getColor());
        strengthBar.setValue(1);
        // Strength is recomputed only on key release, so text put into the field by setText leaves
        // the bar unchanged.
        newPasswordField.addKeyListener(new PasswordStrengthListener(this));
        JPanel passwordPanel = new JPanel();
        // The labelled fields stack vertically.
        passwordPanel.setLayout(new BoxLayout(passwordPanel, BoxLayout.Y_AXIS));
        LabeledPanel labeledpanel = new LabeledPanel(new JLabel(app.getLocalizedString("MasterPWDDialog_Old_Password")), oldPasswordField);
        labeledpanel.setLayout(new GridLayout(2, 1));
        passwordPanel.add(labeledpanel);
        GridBagConstraints separatorConstraints = new GridBagConstraints();
        // The separator stretches across the width.
        separatorConstraints.fill = GridBagConstraints.HORIZONTAL;
        separatorConstraints.weightx = 1.0D;
        separatorConstraints.insets = new Insets(10, 0, 5, 0);
        JPanel separatorPanel = new JPanel(new GridBagLayout());
        separatorPanel.add(new JSeparator(), separatorConstraints);
        passwordPanel.add(separatorPanel);
        labeledpanel = new LabeledPanel(new JLabel(app.getLocalizedString("MasterPWDDialog_Password_Change")), newPasswordField);
        labeledpanel.setLayout(new GridLayout(2, 1));
        passwordPanel.add(labeledpanel);
        labeledpanel = new LabeledPanel(new JLabel(app.getLocalizedString("MasterPWDDialog_Password_Confirm")), confirmPasswordField);
        labeledpanel.setLayout(new GridLayout(2, 1));
        passwordPanel.add(labeledpanel);
        labeledpanel = new LabeledPanel(new JLabel(app.getLocalizedString("MasterPWDDialog_Password_Strength")), strengthBar);
        labeledpanel.setLayout(new GridLayout(2, 1));
        passwordPanel.add(labeledpanel);
        // Centre placement gives the info panel all the space the button row does not need when
        // the dialog grows.
        contentpane.add(new InfoPanel(app, FileUtils.toHtml(app.getLocalizedString("MasterPWDDialog_Message_Change")), passwordPanel, app.getLocalizedString("MasterPWDDialog_Config_Password")), "Center");
        okButton = new JButton(app.getLocalizedString("Button_Ok"));
        okButton.setMnemonic(app.getMnemonic("Button_Ok"));
        okButton.addActionListener(new MasterPasswordChangeListener(this, dialog));
        JButton cancelButton = new JButton(app.getLocalizedString("Button_Cancel"));
        cancelButton.setMnemonic(app.getMnemonic("Button_Cancel"));
        cancelButton.addActionListener(new CloseDialogListener(this, dialog));
        JPanel buttonPanel = new JPanel();
        // Help button, glue, then OK and Cancel at the trailing end.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.add(new HelpButton(app, "Dialog_ChangeMaster", dialog));
        buttonPanel.add(Box.createHorizontalGlue());
        // A fixed 42-pixel gap keeps OK and Cancel apart from the help button when the glue has no
        // space to give.
        buttonPanel.add(Box.createHorizontalStrut(42));
        JPanel okCancelPanel = new JPanel(new BorderLayout());
        // OK in Center takes any width the panel has beyond Cancel's preferred width.
        okCancelPanel.add(cancelButton, "West");
        okCancelPanel.add(okButton, "Center");
        buttonPanel.add(okCancelPanel);
        contentpane.add(buttonPanel, "South");
        add(contentpane, "Center");
        // pack must come first: the centring below reads getWidth and getHeight, which are zero
        // before the dialog is sized.
        pack();
        // Top-left corner that centres the packed dialog on (centerX, centerY). For example, centerX 400 and width
        // 300 give x 250.
        Rectangle rectangle = ScreenUtils.placeOnScreen(new Point(centerX - getWidth() / 2, centerY - getHeight() / 2), getWidth(), getHeight());
        setBounds(rectangle);
        // The placed size is also the minimum, so the user cannot shrink the dialog below it.
        setMinimumSize(rectangle.getSize());
        // Because the dialog is modal, this call blocks until it closes, so the constructor
        // returns only afterwards.
        setVisible(true);
    }


}
