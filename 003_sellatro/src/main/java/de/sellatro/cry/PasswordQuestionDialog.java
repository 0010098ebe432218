package de.sellatro.cry;

import de.sellatro.pwm.MainFrame;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.HelpButton;
import de.sellatro.pwm.form.helper.SizedPasswordField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Dialog to ask for the main password of a CRY file
 * 
 */
public class PasswordQuestionDialog extends JDialog {

    final PasswordManager app;

    SizedPasswordField passwordField = new SizedPasswordField(50);
    /**
     * Attempts left in the current mode. It is reset to 3 after every showing, after a correct
     * entry, and on switching from PIN to password mode.
     */
    int remainingTries = 3;

    JButton okButton;
    private JButton alternateButton = null;
    /**
     * In unlock mode the dialog unlocks the file already open. Otherwise it asks at login for both
     * the file and its password.
     */
    boolean unlockMode;
    JTextField filePathField = new JTextField();
    private MainFrame mainWindow;

    /**
     * True while the dialog asks for the lock PIN code instead of the password. This is only
     * possible in unlock mode with a PIN code configured.
     */
    AtomicBoolean lockPinMode;
    private JLabel questionLabel;

    /**
     * Constructor
     * 
     * @param owner      the {@code MainFrame} of the program
     * @param app the {@code PasswordManager} used for the interaction with
     *                   the file
     * @param x          the x position of the middle of the dialog on the screen
     * @param y          the y position of the middle of the dialog on the screen
     * @param unlockMode {@code true}, if the dialog is in unlock mode, {@code false}
     *                   otherwise
     */
    public PasswordQuestionDialog(MainFrame owner, PasswordManager app, int x, int y, boolean unlockMode) {
        super(owner, app.getLocalizedString("Frame_PasswordQuestion"), true);
        // If in unlock mode, change the title to 'Unlock'
        if (unlockMode) {
            setTitle(app.getLocalizedString("Frame_Unlock"));
        }
        this.app = app;
        this.mainWindow = owner;
        this.unlockMode = unlockMode;
        // buildLayout ends with setVisible(true). Because the dialog is modal, the constructor
        // does not return until the dialog is hidden or disposed.
        buildLayout(x, y);
    }

    /**
     * Constructor
     * 
     * @param owner      the {@code MainFrame} of the program
     * @param app the {@code PasswordManager} used for the interaction with
     *                   the file
     * @param unlockMode {@code true}, if the dialog is in unlock mode, {@code false}
     *                   otherwise
     */
    public PasswordQuestionDialog(MainFrame owner, PasswordManager app, boolean unlockMode) {
        // Centres the dialog on the owner frame, e.g. a frame at x 100 with width 800 gives a
        // centre x of 500.
        this(owner, app, owner.getX() + owner.getWidth() / 2, owner.getY() + owner.getHeight() / 2, unlockMode);
    }

    @Override
    public void hide() {
        // Both hide and dispose tell the main window to reset its lock dialog, so its state is
        // reset however this dialog is closed.
        mainWindow.resetLockDialog();
        super.hide();
    }

    @Override
    public void dispose() {
        mainWindow.resetLockDialog();
        super.dispose();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // PIN mode is recomputed on every showing, because the lock PIN code may have been set
            // or removed since the dialog was built.
            lockPinMode.set(unlockMode && Properties.getInstance().getLockPinCode() != null);

            questionLabel.setText(app.getLocalizedString(
                    lockPinMode.get() ? "QuestionDialog_LockPinCode" : "QuestionDialog_Password"));
            // In unlock mode the alternate button is the password fallback and only makes sense in
            // PIN mode. At login it is the cancel button and stays visible.
            if (unlockMode) {
                alternateButton.setVisible(lockPinMode.get());
            }
        }
        // For a modal dialog super.setVisible(true) blocks until the dialog is hidden. The
        // counter, button text and field are therefore reset after each showing ends, ready for
        // the next one.
        super.setVisible(visible);
        remainingTries = 3;
        okButton.setText(app.getLocalizedString("Button_Ok"));
        passwordField.setText("");
    }

    /**
     * This method is used to initialize the content of the dialog
     * 
     * @param x the x position of the middle of the dialog on the screen
     * @param y the y position of the middle of the dialog on the screen
     */
    private void buildLayout(int x, int y) {
        // Must be created before the question label and the alternate button below read it.
        lockPinMode = new AtomicBoolean(unlockMode && Properties.getInstance().getLockPinCode() != null);
        // Disable the window close button
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // With the default close disabled, the window close button goes through confirmClose and
        // may exit the program.
        addWindowListener(new QuestionDialogWindowListener(this));

        PasswordQuestionDialog owner = this;

        ActionListener escapeListener = new PasswordQuestionEscapeKeyListener(this, owner);
        PasswordQuestionEnterKeyListener enterKeyListener = new PasswordQuestionEnterKeyListener(this);

        // Escape only closes outside unlock mode. Enter clicks the OK button from whichever
        // component has focus.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        KeyStroke enterStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        getRootPane().registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        getRootPane().registerKeyboardAction(enterKeyListener, enterStroke,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        setLayout(new BorderLayout());

        JPanel outerPanel = new JPanel(new BorderLayout());
        outerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        add(outerPanel, BorderLayout.CENTER);

        // Question label, asking for the lock PIN code or for the password
        questionLabel = new JLabel(app
                .getLocalizedString(lockPinMode.get() ? "QuestionDialog_LockPinCode" : "QuestionDialog_Password"));
        outerPanel.add(questionLabel, BorderLayout.NORTH);

        outerPanel.add(passwordField, BorderLayout.CENTER);

        JPanel panel = new JPanel(new BorderLayout());
        JPanel leftPanel = new JPanel(new GridLayout(0, 1));
        JPanel rightPanel = new JPanel(new GridLayout(0, 1));

        okButton = new JButton(app.getLocalizedString("Button_Ok"));
        okButton.setMnemonic(app.getMnemonic("Button_Ok"));
        okButton.addActionListener(new LoginButtonListener(this, owner));

        if (!unlockMode) {
            // Button to browse for the file
            JButton browse = new JButton(app.getLocalizedString("Button_Browse"));
            browse.setMnemonic(app.getMnemonic("Button_Browse"));
            browse.addActionListener(new BrowseFileListener(this, owner));

            JButton browseDropbox = new JButton(new ImageIcon(
                    app.loadScaledImage("/de/sellatro/pwm/resources/dropbox.png", 16, 16)));
            browseDropbox.setToolTipText(app.getLocalizedString("Button_Dropbox_ToolTip"));
            browseDropbox.addActionListener(new DropboxFileListener(this));

            // Text field for the file and browse button panel to manage them
            JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            // The Dropbox button only appears when a password file was found there.
            if (FileUtils.getDropboxPasswordFile() != null) {
                filePanel.add(browseDropbox);
            }
            filePanel.add(browse);
            // Make the text field not editable, so that a double click is necessary to edit
            // the field
            filePathField.setEditable(false);
            filePathField.addMouseListener(new FilePathMouseListener(this));
            filePathField.setToolTipText(app.getLocalizedString("QuestionDialog_FilePath_ToolTip"));
            // Pre-filled with the current database path. The user can edit it only after a double
            // click.
            filePathField.setText(app.getDatabaseFilePath());
            leftPanel.add(new JLabel(app.getLocalizedString("QuestionDialog_FilePath")));
            JPanel filePathPanel = new JPanel(new BorderLayout());
            filePathPanel.add(filePathField, BorderLayout.CENTER);
            filePathPanel.add(filePanel, BorderLayout.EAST);
            rightPanel.add(filePathPanel);

            alternateButton = new JButton(app.getLocalizedString("Button_Cancel"));
            alternateButton.setMnemonic(app.getMnemonic("Button_Cancel"));
            alternateButton.addActionListener(new PasswordQuestionCancelListener(this));
        } else {
            alternateButton = new JButton(app.getLocalizedString("Button_With_Masterpassword"));
            alternateButton.setMnemonic(app.getMnemonic("Button_With_Masterpassword"));
            alternateButton.addActionListener(new MasterPasswordUnlockListener(this));
        }

        panel.add(rightPanel, BorderLayout.CENTER);
        panel.add(leftPanel, BorderLayout.WEST);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));

        // Add a help button
        buttonPanel.add(new HelpButton(app, unlockMode ? "Dialog_Unlock" : "Dialog_Login", owner));
        buttonPanel.add(Box.createHorizontalGlue());
        // Keeps a fixed gap of 42 pixels between the help button and the action buttons even when
        // the glue has no room.
        buttonPanel.add(Box.createHorizontalStrut(42));
        JPanel okAlternatePanel = new JPanel(new BorderLayout());

        okAlternatePanel.add(alternateButton, BorderLayout.WEST);
        // In unlock mode outside PIN mode the button is hidden, since its only action is switching
        // to the password.
        alternateButton.setVisible(!unlockMode || lockPinMode.get());
        okAlternatePanel.add(okButton, BorderLayout.CENTER);

        // Add these components to their logical position in the layout
        buttonPanel.add(okAlternatePanel);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(panel, BorderLayout.CENTER);
        southPanel.add(buttonPanel, BorderLayout.SOUTH);
        outerPanel.add(southPanel, BorderLayout.SOUTH);

        pack();
        // Display the dialog somewhere on the screen that is still in the visible area
        Rectangle rect;
        // On Linux a packed height below 155 pixels is placed 21 pixels taller, e.g. a height of
        // 130 is placed as 151.
        if (FileUtils.isLinux() && getHeight() < 155) {
            rect = ScreenUtils.placeOnScreen(new Point(x - getWidth() / 2, y - getHeight() / 2), getWidth(),
                    getHeight() + 21);
        } else {
            rect = ScreenUtils.placeOnScreen(new Point(x - getWidth() / 2, y - getHeight() / 2), getWidth(),
                    getHeight());
        }
        setBounds(rect);
        // The placed size is the minimum. The dialog can only grow, up to 2000 x 1000.
        setMinimumSize(rect.getSize());
        setMaximumSize(new Dimension(2000, 1000));
        try {
            // If the triple buffer strategy cannot be created, the exception is ignored and the
            // dialog is still shown.
            createBufferStrategy(3);
        } catch (IllegalStateException ex) {
            // do nothing
        }
        setVisible(true);
    }

    /**
     * Only acts while in PIN mode. The password gets a fresh set of 3 tries and the fallback
     * button is hidden, because it has no further alternative.
     */
    final void switchToPasswordMode() {
        if (lockPinMode.get()) {
            lockPinMode.set(false);
            remainingTries = 3;
            okButton.setText(app.getLocalizedString("Button_Ok"));
            questionLabel.setText(app.getLocalizedString("QuestionDialog_Password"));
            alternateButton.setVisible(false);
        }
    }

    /**
     * Returns whether the program may exit. A prompt appears only in unlock mode with unsaved
     * changes. There only "Yes" allows exiting; "No" and "Cancel" both keep the dialog open.
     */
    final boolean confirmClose() {
        if (unlockMode && app.hasUnsavedChanges()) {
            return (JOptionPane.showConfirmDialog(this,
                    app.getLocalizedString("Confirm_Message_Close_Lock"),
                    app.getLocalizedString("Confirm_Title_Close_Lock"), JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
        } else {
            return true;
        }
    }
}
