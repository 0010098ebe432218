/*
 * Modal dialog for changing one entry's password. showEntry loads the entry's decrypted password,
 * icon and title, then shows the dialog. Package listeners react to input in the fields and to the
 * generate, save and cancel buttons, and receivePassword fills both new-password fields from the
 * generator. confirmChange checks the input, asks the user, and passes an updated clone of the
 * entry to the application. While shown, the dialog is registered for lock and unlock events and
 * hides its password fields on lock; dispose unregisters it.
 */
package de.sellatro.cry;

import com.toedter.calendar.JDateChooser;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.data.PwdStrength;
import de.sellatro.pwm.form.helper.HelpButton;
import de.sellatro.pwm.form.helper.PasswordStrengthProgressBarUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Dialog to change the password
 */
public class PasswordChangeDialog extends JDialog implements LockListener, PasswordReceiver {
	/** Main Application */
	PasswordManager app;
	/** Old password */
	final JPasswordField currentPassword = new JPasswordField(15);
	/** New password */
	final JPasswordField newPassword = new JPasswordField(15);
	/** Confirmation of new password */
	final JPasswordField confirmPassword = new JPasswordField(15);
	/** Bar to display password strength */
	private final JProgressBar strengthBar = new JProgressBar(0, 100);
	/** Checkbox for enabling of expiry date */
	final JCheckBox expiryCheck = new JCheckBox();
	/** Date chooser for expiry date */
	final JDateChooser expiryDate;
	/** Dialog to generate passwords */
	PassGenDialog generatorDialog;
	/** Echo character of password field */
	char echoChar;
	/** Font of password field */
	Font font;
	/** The entry whose password to edit */
	private PasswordEntry entry;
	/** Entry-icon and entry-title of the {@link #entry} */
	private JLabel entryLabel;
	/** Helper to drag passwords into another window or application */
	private final TransferHandler transferHandler = new PasswordTransferHandler(this);

	/**
	 * Creates the dialog
	 * 
	 * @param owner  Owner of the dialog
	 * @param app    Main Application
	 * @param xPoint Location on screen
	 * @param yPoint Location on screen
	 */
	public PasswordChangeDialog(Frame owner, PasswordManager app, int xPoint, int yPoint) {
		// The final true makes the dialog modal, so showing it blocks the caller until it closes.
		super(owner, app.getLocalizedString("Frame_Change"), true);

		this.app = app;
		// initLayout configures the date chooser, so the chooser has to exist before that call; it
		// is final, so it is assigned here in the constructor.
		expiryDate = new JDateChooser(FileUtils.getDatePattern(this.app), null, '_');
		initLayout(xPoint, yPoint);
	}

	/**
	 * Creates the dialog
	 * 
	 * @param owner Owner of the dialog
	 * @param app   Main Application {@link PasswordManager}
	 */
	public PasswordChangeDialog(Frame owner, PasswordManager app) {
		// The target is the centre of the owner: an owner at x=100 that is 800 wide gives xPoint
		// 500.
		this(owner, app, owner.getX() + owner.getWidth() / 2, owner.getY() + owner.getHeight() / 2);
	}

	/**
	 * Initializes gui components and default values
	 * 
	 * @param xPoint Location on screen
	 * @param yPoint Location on screen
	 */
	private void initLayout(int xPoint, int yPoint) {
		// dialog and this refer to the same object; both are handed to listeners that take two
		// dialog parameters.
		final PasswordChangeDialog dialog = this;
		// With DISPOSE_ON_CLOSE, the WINDOW_CLOSING events sent by confirmChange and by the
		// listeners dispose the dialog, and the overridden dispose then leaves the event bus.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLayout(new BorderLayout());

		// Handler for pressing ESC
		PasswordChangeCancelListener action = new PasswordChangeCancelListener(this, dialog);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		// The Escape key triggers cancel wherever the focus is inside this dialog.
		getRootPane().registerKeyboardAction(action, escape, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		addComponentListener(new ChangeDialogComponentListener(this, dialog));

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Mouse handlers of the password fields
		newPassword.addMouseListener(new NewPasswordMouseListener(this, dialog));
		currentPassword.addMouseListener(new CurrentPasswordMouseListener(this, dialog));
		confirmPassword.addMouseListener(new ConfirmPasswordMouseListener(this));

		// Key handlers of the password fields
		newPassword.addKeyListener(new NewPasswordKeyListener(this));
		currentPassword.addKeyListener(new CurrentPasswordKeyListener(this));
		confirmPassword.addKeyListener(new ConfirmPasswordKeyListener(this));

		// Button to start password generation
		JButton generateButton = new JButton();
		generateButton.setIcon(new ImageIcon(
				app.loadScaledImage("/de/sellatro/pwm/resources/generate.png", 16, 16)));
		generateButton.setToolTipText(app.getLocalizedString("Button_Generate_ToolTip"));
		generateButton.addActionListener(new GenerateButtonListener(this, dialog));

		// Initialize password strength bar
		strengthBar.setFont(getFont().deriveFont(getFont().getSize() + 8f));
		strengthBar.setUI(new PasswordStrengthProgressBarUI());
		strengthBar.setString(app.getLocalizedString(PwdStrength.VERY_LOW.toString()));
		strengthBar.setStringPainted(true);
		strengthBar.setBackground(getBackground());
		strengthBar.setForeground(PwdStrength.VERY_LOW.getColor());
		// Before any input, the bar shows VERY_LOW text and colour at value 1 of 100.
		strengthBar.setValue(1);

		// Labels
		JPanel labelPanel = new PasswordChangeBoldLabelPanel(this, new GridLayout(0, 1));
		labelPanel.setBorder(new EmptyBorder(0, 0, 0, 20));

		// Input-fields
		JPanel inputPanel = new JPanel(new GridLayout(0, 1));
		inputPanel.setBorder(new EmptyBorder(0, 20, 0, 0));

		// Current password
		currentPassword.setEditable(false);
		labelPanel.add(new JLabel(app.getLocalizedString("PassChange_CurrentPassword")));
		inputPanel.add(currentPassword);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		JPanel separatorPanel = new JPanel(new GridBagLayout());
		separatorPanel.add(new JSeparator(), c);

		// The label is filled in by showEntry and takes the label-column row next to the
		// separator.
		entryLabel = new JLabel();
		entryLabel.setHorizontalAlignment(JLabel.CENTER);
		labelPanel.add(entryLabel);
		inputPanel.add(separatorPanel);

		// New Password
		labelPanel.add(new JLabel(app.getLocalizedString("PassChange_NewPassword")));
		inputPanel.add(newPassword);

		// Confirm Password
		JPanel confirmPanel = new JPanel(new BorderLayout());
		confirmPanel.add(confirmPassword, BorderLayout.CENTER);
		confirmPanel.add(generateButton, BorderLayout.EAST);

		labelPanel.add(new JLabel(app.getLocalizedString("PassChange_NewPassword_Confirm")));
		inputPanel.add(confirmPanel);

		// Password strength
		labelPanel.add(new JLabel(app.getLocalizedString("PassChange_PassStrength")));
		inputPanel.add(strengthBar);

		// Dates
		// ExpiryCheck
		expiryCheck.setText(app.getLocalizedString("Entry_PWD_Expiry_Check"));
		// The checkbox and the date chooser start from the same setting; after that,
		// ExpiryCheckListener keeps the chooser's enabled state in step with the checkbox.
		expiryCheck.setSelected(Properties.getInstance().getAutoPassWordExpiry());

		// Expiry
		expiryDate.setEnabled(Properties.getInstance().getAutoPassWordExpiry());
		expiryDate.setIcon(
				new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/calendar.png", 16, 16)));
		expiryCheck.addActionListener(new ExpiryCheckListener(this));

		Calendar expiryCalendar = GregorianCalendar.getInstance();
		expiryCalendar.setTime(new Date());
		// The default expiry is today plus the configured number of days, for example today plus
		// 90 for a setting of 90.
		expiryCalendar.add(Calendar.DATE, Properties.getInstance().getPassWordExpiryDays());
		expiryDate.setDate(expiryCalendar.getTime());
		expiryDate.setPreferredSize(new Dimension(125, 10));

		labelPanel.add(new JLabel(app.getLocalizedString("Entry_PWD_Expiry")));
		JPanel expiryPanel = new JPanel(new BorderLayout());
		expiryPanel.add(expiryCheck, BorderLayout.WEST);
		expiryPanel.add(expiryDate, BorderLayout.CENTER);

		inputPanel.add(expiryPanel);

		content.add(labelPanel, BorderLayout.WEST);
		content.add(inputPanel, BorderLayout.CENTER);

		add(new InfoPanel(app, app.getLocalizedString("PassChange_Description"), content,
				app.getLocalizedString("PassChange_Title")), BorderLayout.CENTER);

		// Buttons
		JButton cancelButton = new JButton(app.getLocalizedString("Button_Cancel"));
		cancelButton.setMnemonic(app.getMnemonic("Button_Cancel"));
		cancelButton.addActionListener(new PasswordChangeCancelListener(this, dialog));

		JButton saveButton = new JButton(app.getLocalizedString("Button_Save"));
		saveButton.setMnemonic(app.getMnemonic("Button_Save"));
		saveButton.addActionListener(new SaveListener(this));

		JPanel buttons = new JPanel();
		buttons.setBorder(new EmptyBorder(4, 4, 4, 4));
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.LINE_AXIS));

		buttons.add(new HelpButton(app, "Dialog_Change", dialog));
		buttons.add(Box.createHorizontalGlue());
		buttons.add(Box.createHorizontalStrut(42));

		JPanel saveCancelPanel = new JPanel(new BorderLayout());
		saveCancelPanel.add(cancelButton, BorderLayout.WEST);
		saveCancelPanel.add(saveButton, BorderLayout.CENTER);
		buttons.add(saveCancelPanel);

		cancelButton.setFocusable(false);
		add(buttons, BorderLayout.SOUTH);

		// Both fields allow dragging; their text leaves as a copy through PasswordTransferHandler.
		newPassword.setDragEnabled(true);
		newPassword.setTransferHandler(transferHandler);

		currentPassword.setDragEnabled(true);
		currentPassword.setTransferHandler(transferHandler);

		// The confirmation field refuses dropped or pasted data, and it has no drag enabled.
		confirmPassword.setTransferHandler(new NoImportTransferHandler(this));

		// These are package-visible copies of the new-password field's starting echo character and
		// font.
		echoChar = newPassword.getEchoChar();
		font = newPassword.getFont();

		// The dialog is packed first so its size is known. That size then centres it on the given
		// point: xPoint 500 and width 400 give a left edge of 300 before ScreenUtils adjusts it.
		pack();
		Rectangle r = ScreenUtils
				.placeOnScreen(new Point(xPoint - (getWidth() / 2), yPoint - (getHeight() / 2)), getWidth(), getHeight());
		setBounds(r);
		// The dialog cannot be shrunk below its packed size.
		setMinimumSize(r.getSize());
	}

	/**
	 * Sets the current password
	 * 
	 * @param entry Entry to display data
	 */
	public void showEntry(PasswordEntry entry) {
		this.entry = entry;

		// The stored password is decrypted by the application and shown in the read-only current
		// field.
		String decrypted = app.decryptString(entry.getPassword());
		currentPassword.setText(decrypted);

		// Without an icon, the label keeps whatever icon it already had.
		if (entry.getIcon() != null) {
			entryLabel.setIcon(new ImageIcon(app.scaleImageWithHint(entry.getIcon(), 16, 16, Image.SCALE_AREA_AVERAGING)));
		}
		String title = entry.getTitle();
		// Titles longer than 14 characters are cut to 13 characters plus "...", so a 20-character
		// title shows as 16; a title of exactly 14 is kept, and the full title goes to the
		// tooltip.
		if (title.length() > 14) {
			title = title.substring(0, 13) + "...";
		}
		entryLabel.setText(title);
		entryLabel.setToolTipText(entry.getTitle());
		entryLabel.setBorder(BorderFactory.createEtchedBorder());
		// setVisible also registers the lock listeners, and because the dialog is modal this call
		// blocks until it closes.
		setVisible(true);
	}

	/**
	 * Applies the generated password
	 * 
	 * @param pwd Generated password
	 */
	@Override
	public void receivePassword(String pwd) {
		// Both fields get the same text, so the matching check in confirmChange passes for a
		// generated password.
		newPassword.setText(pwd);
		confirmPassword.setText(pwd);
		updateStrength(PasswordGenerator.estimateStrength(pwd), pwd.isEmpty());
	}

	/**
	 * Updates the strength bar
	 * 
	 * @param strength Strength enum
	 * @param empty    Indicator if password is empty
	 */
	void updateStrength(PwdStrength strength, boolean empty) {
		strengthBar.setString(app.getLocalizedString(strength.toString()));
		if (!empty) {
			strengthBar.setForeground(strength.getColor());
			// Each strength maps to (ordinal + 1) * 20, so ordinal 0 gives 20 and ordinal 2 gives
			// 60.
			strengthBar.setValue((strength.ordinal() + 1) * 20);
		} else {
			strengthBar.setForeground(strength.getColor());
			// An empty password shows value 2, while the text and colour still come from the
			// strength passed in.
			strengthBar.setValue(2);
		}
	}

	/**
	 * Updates the password of the entry
	 */
	void confirmChange() {
		// The new password and its confirmation must match exactly and be non-empty; otherwise the
		// error branch below runs.
		if (Arrays.equals(this.newPassword.getPassword(), this.confirmPassword.getPassword())
				&& newPassword.getPassword().length > 0) {
			int response = JOptionPane.showConfirmDialog(this,
					app.getLocalizedString(
							"Confirm_Message_Change_Password"),
					app.getLocalizedString(
							"Confirm_Title_Change_Password"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// Only an explicit Yes proceeds; No, or closing the confirmation box, aborts.
			if (response != JOptionPane.YES_OPTION) {
				return;
			}
			// The update works on a clone, and the original entry is passed to updateEntry along
			// with the clone.
			PasswordEntry newEntry = (PasswordEntry) entry.clone();
			// The attachments and security options are taken over as the original holds them.
			newEntry.setExtras(entry.getExtras());
			newEntry.setCustomFields(entry.getCustomFields());
			String pwd = new String(newPassword.getPassword());
			// The strength is estimated again from the saved password, not taken from the bar.
			newEntry.setPasswordAndStrength(pwd, PasswordGenerator.estimateStrength(pwd));

			if (expiryCheck.isSelected()) {
				try {
					newEntry.setExpiry(expiryDate.getDate());
				} catch (Exception ex) {
					newEntry.setExpiry(null);
				}
			} else {
				newEntry.setExpiry(null);
			}

			boolean success = app.updateEntry(entry, newEntry, null);
			// On failure the dialog stays open with its input kept.
			if (!success) {
				JOptionPane.showMessageDialog(this,
						app.getLocalizedString(
								"Error_Message_Entry_Update"),
						app.getLocalizedString(
								"Error_Title_Entry_Update"),
						JOptionPane.ERROR_MESSAGE);
			} else {
				// This closing event disposes the dialog through DISPOSE_ON_CLOSE.
				processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			}
		} else {
			JOptionPane
					.showMessageDialog(this, app.getLocalizedString("Error_Message_Entry_PWD"),
							app.getLocalizedString("Error_Title_Entry_PWD"), JOptionPane.ERROR_MESSAGE);
			// Only the confirmation is cleared; the new password stays in place for another try.
			confirmPassword.setText("");
		}
	}

	// Makes window event processing reachable for the listeners of this package
	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
	}

	@Override
	public void setVisible(boolean b) {
		// Registration happens only on showing; the listeners are removed in dispose, not when the
		// dialog is hidden.
		if (b) {
			EventBus.addListener(LockEvent.LOCK, this);
			EventBus.addListener(LockEvent.UNLOCK, this);
		}

		super.setVisible(b);
	}

	@Override
	public void dispose() {
		EventBus.removeListenerFromAll(this);
		super.dispose();
	}

	@Override
	public void onEvent(LockEvent lockEvent, Object... o) {
		// On lock, the three password fields and the strength bar are hidden; the labels, buttons
		// and expiry controls stay visible.
		if (lockEvent == LockEvent.LOCK) {
			newPassword.setVisible(false);
			currentPassword.setVisible(false);
			confirmPassword.setVisible(false);
			strengthBar.setVisible(false);
		} else if (lockEvent == LockEvent.UNLOCK) {
			newPassword.setVisible(true);
			currentPassword.setVisible(true);
			confirmPassword.setVisible(true);
			strengthBar.setVisible(true);
		}
	}
}
