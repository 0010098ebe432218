/*
 * Builds a labelled form for one password entry: title, username, website with an icon button,
 * password with confirmation, strength bar, category, expiry date and comment. buildUi lays out
 * two one-column grids side by side, with labels on the left and editors on the right. loadEntry
 * and loadDetails fill the widgets from an EntryDetails, decrypting the stored password or
 * generating or blanking it. getValues validates the form and returns an EnumMap keyed by
 * EntryField, or null after showing an error. Package-visible fields such as icon, echoChar and
 * the password fields are shared with the listener and task classes attached here.
 */
package de.sellatro.cry;

import com.jidesoft.swing.AutoCompletionComboBox;
import com.toedter.calendar.JDateChooser;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.EntryDetails;
import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.data.PwdStrength;
import de.sellatro.pwm.form.helper.ItemListCellRenderer;
import de.sellatro.pwm.form.helper.PasswordStrengthProgressBarUI;
import de.sellatro.pwm.form.helper.SizedPasswordField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/** 
 * 	Editor panel for {@link PasswordEntry}.
 */
public class EntryPanel extends BorderedPanel {
	final PasswordManager app;
	final EntryDialog frame;
	/**
	 * setEntryIcon repaints this field after it changes icon.
	 */
	private final JTextField nameField = new EntryIconTextField(this, 15);
	private final AutoCompletionComboBox usernameBox;
	final JTextField websiteField = new JTextField(15);
	final SizedPasswordField passwordField = new SizedPasswordField(15);
	final SizedPasswordField confirmField = new SizedPasswordField(15);
	/**
	 * Range 0 to 100; updateStrength sets 2 for an empty password, otherwise a multiple of 20.
	 */
	private final JProgressBar strengthBar = new JProgressBar(0, 100);
	private final JTextArea commentArea = new JTextArea(3, 30);
	final JCheckBox expiryCheck = new JCheckBox();
	private final JComboBox categoryBox = new JComboBox();
	final JDateChooser expiryChooser;
	JScrollPane commentScroll;
	/**
	 * Category preselected in categoryBox at build time; loadEntry replaces it.
	 */
	private Category category;
	/**
	 * echoChar and passwordFont hold the password field's values, captured at the end of buildUi.
	 */
	char echoChar;
	Font passwordFont;
	/**
	 * Set by setEntryIcon and by loadDetails when the details carry an icon; getValues converts it
	 * to a BufferedImage when it is non-null.
	 */
	Image icon;
	PassGenDialog generatorDialog;
	JButton favIconButton;
	
	/**
	 * usernameBox is filled once from the suggestions at construction; later suggestions are not
	 * added.
	 */
	public EntryPanel(final PasswordManager app, final EntryDialog frame, final Category category) {
		super();
		
		this.app = app;
		this.frame = frame;
		this.category = category;
		this.usernameBox = new AutoCompletionComboBox(app.getSuggestions().toArray());
		this.expiryChooser = new JDateChooser(FileUtils.getDatePattern(app), null, '_');
		
		// Called last, because it reads usernameBox, expiryChooser and category, which are set
		// above.
		buildUi();
	}
	
	private void buildUi() {
		setLayout(new BorderLayout());
		
		final JPanel panel = new JPanel(new BorderLayout());
		final JPanel boldPanel;
		final JPanel fieldPanel;
		
		passwordField.addMouseListener(new PasswordFieldContextMenu(this));
		websiteField.addKeyListener(new FaviconButtonKeyListener(this));
		websiteField.addMouseListener(new WebsiteContextMenu(this));
		confirmField.addMouseListener(new SecondPasswordContextMenu(this));
		passwordField.addKeyListener(new PasswordFieldKeyListener(this));
		confirmField.addKeyListener(new SecondPasswordKeyListener(this));
		
		// Non-strict, so a username that is not among the suggestions can be typed and kept.
		usernameBox.setStrict(false);
		usernameBox.setStrictCompletion(false);
		// Starts empty rather than showing the first suggestion.
		usernameBox.setSelectedItem("");
		
		// Both columns are one-column grids, so each label added to boldPanel pairs with the next
		// component added to fieldPanel. Adding to one without the other shifts every row below.
		panel.add(boldPanel = new EntryBoldLabelPanel(this, new GridLayout(0, 1)), BorderLayout.WEST);
		panel.add(fieldPanel = new JPanel(new GridLayout(0, 1)), BorderLayout.CENTER);
		
		boldPanel.setBorder(new EmptyBorder(0, 0, 0, 20));
		fieldPanel.setBorder(new EmptyBorder(0, 20, 0, 0));
		
		// "(*)" marks the two fields that getValues requires: a non-blank title and a selected
		// category.
		boldPanel.add(new JLabel(app.getLocalizedString("Entry_Title") + " (*)"));
		fieldPanel.add(nameField);
		
		boldPanel.add(new JLabel(app.getLocalizedString("Entry_Username")));
		fieldPanel.add(usernameBox);
		
		boldPanel.add(new JLabel(app.getLocalizedString("Entry_Website")));
		
		favIconButton = new JButton();
		favIconButton.setToolTipText(app.getLocalizedString("Button_Run_Favicon_ToolTip"));
		favIconButton.setIcon(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/play.png", 16, 16)));
		favIconButton.addActionListener(new FaviconButtonListener(this));
		
		final JPanel websitePanel = new JPanel(new BorderLayout());
		
		websitePanel.add(websiteField, BorderLayout.CENTER);
		websitePanel.add(favIconButton, BorderLayout.EAST);
		
		fieldPanel.add(websitePanel);
		
		final JButton generateButton = new JButton();
		generateButton.setIcon(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/generate.png", 16, 16)));
		generateButton.setToolTipText(app.getLocalizedString("Button_Generate_ToolTip"));
		generateButton.addActionListener(new GeneratePasswordListener(this));
		
		boldPanel.add(new JLabel(app.getLocalizedString("Entry_PWD")));
		fieldPanel.add(passwordField);
		
		final JPanel combinePanel = new JPanel(new BorderLayout());
		combinePanel.add(confirmField, BorderLayout.CENTER);
		combinePanel.add(generateButton, BorderLayout.EAST);
		
		boldPanel.add(new JLabel(app.getLocalizedString("Entry_PWD_Confirm")));
		fieldPanel.add(combinePanel);
		
		// Password strength bar
		strengthBar.setFont(getFont().deriveFont(getFont().getSize() + 8.0f));
		strengthBar.setUI(new PasswordStrengthProgressBarUI());
		strengthBar.setString(app.getLocalizedString(PwdStrength.VERY_LOW.toString()));
		strengthBar.setStringPainted(true);
		strengthBar.setBackground(getBackground());
		strengthBar.setForeground(PwdStrength.VERY_LOW.getColor());
		// Starts at 1 with the VERY_LOW label, so the bar is nearly empty before any password is
		// loaded.
		strengthBar.setValue(1);
		
		boldPanel.add(new JLabel(app.getLocalizedString("Entry_PWD_Strength")));
		fieldPanel.add(strengthBar);
		
		// Category list panel
		categoryBox.setRenderer(new ItemListCellRenderer(16, app));
		
		for (final Category cat : app.getCategories()) {
			categoryBox.addItem(cat);
		}

		categoryBox.setSelectedItem(category);
		
		boldPanel.add(new JLabel(app.getLocalizedString("Entry_Category") + " (*)"));
		fieldPanel.add(categoryBox);
		
		// Password Expiry
		expiryCheck.setText(app.getLocalizedString("Entry_PWD_Expiry_Check"));
		// Checkbox and chooser both start from the auto-expiry setting, so the chooser is editable
		// only while the box is ticked.
		expiryCheck.setSelected(Properties.getInstance().getAutoPassWordExpiry());
		expiryChooser.setEnabled(Properties.getInstance().getAutoPassWordExpiry());
		
		expiryChooser.setIcon(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/calendar.png", 16, 16)));
		expiryCheck.addActionListener(new CheckboxEnableListener(this));
		
		// The default expiry is today plus the configured days. loadDetails replaces it only when the
		// entry has a date.
		final Calendar date = GregorianCalendar.getInstance();
		date.setTime(new Date());
		date.add(Calendar.DAY_OF_MONTH, Properties.getInstance().getPassWordExpiryDays());
		
		expiryChooser.setDate(date.getTime());
		expiryChooser.setPreferredSize(new Dimension(125, 10));
		
		boldPanel.add(new JLabel(app.getLocalizedString("Entry_PWD_Expiry")));
		
		final JPanel combineExpiry = new JPanel(new BorderLayout());
		
		combineExpiry.add(expiryCheck, BorderLayout.WEST);
		combineExpiry.add(expiryChooser, BorderLayout.CENTER);
		
		fieldPanel.add(combineExpiry);
		
		add(panel, BorderLayout.NORTH);
		
		final JPanel commentPanel = new JPanel(new BorderLayout());
		commentPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
		
		final JLabel label = new JLabel(app.getLocalizedString("Entry_Comment"));
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		
		commentPanel.add(label, BorderLayout.NORTH);
		
		commentScroll = new JScrollPane(commentArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		commentPanel.add(commentScroll, BorderLayout.CENTER);
		add(commentPanel, BorderLayout.CENTER);
		
		// Read after the field is configured, so these are the field's starting echo character and
		// font.
		echoChar = passwordField.getEchoChar();
		passwordFont = passwordField.getFont();
	}

	@Override
	public void loadEntry(final PasswordEntry entry, final Category category) {
		// Stores the category first, then wraps the entry and category into EntryDetails for
		// loadDetails.
		this.category = category;
		loadDetails(new EntryDetails(entry, category));
	}

	@Override
	public void loadDetails(final EntryDetails details) {
		categoryBox.setSelectedItem(details.category);
		nameField.setText(details.title);
		usernameBox.setSelectedItem(details.username);
		websiteField.setText(details.url);
		commentArea.setText(details.notes);
		// Rows follow the note's line count, clamped to 3..15: 1 line gives 3, 8 lines give 8, 40
		// lines give 15. An empty note splits into one line, so it gets 3.
		commentArea.setRows(Math.max(Math.min(commentArea.getText().split("\n").length, 15), 3));
		
		// Only a taller comment area asks the dialog to reposition.
		if (commentArea.getRows() > 3) {
			frame.reposition();
		}
		
		// Fetches the icon on a background thread, only for changed entries that have a URL but no
		// icon yet, and only with the internet options on.
		if (details.dirty && details.icon == null && !FileUtils.isBlank(details.url)
				&& Properties.getInstance().getInternetOptionsActive()) {
			// Starts a new thread on every qualifying load.
			new Thread(new EntryIconLoadTask(this, details)).start();
		}
		
		// A stored password is decrypted. Without one, a password is generated if auto-generate is
		// on; otherwise the field is left empty.
		final String decPassword;
		if (details.password != null) {
			decPassword = app.decryptString(details.password);
		} else if (Properties.getInstance().getPassGenAutoGenerate()) {
			decPassword = PasswordGenerator.generatePasswordFromSettings();
		} else {
			decPassword = "";
		}
		
		passwordField.setText(decPassword);
		confirmField.setText(decPassword);
		
		// Passes the empty flag so an empty password draws the minimal bar instead of a level
		// width.
		updateStrength(PasswordGenerator.estimateStrength(decPassword), decPassword.isEmpty());
		
		// The top of this method already set the category, so this repeats it only when it is
		// non-null.
		if (details.category != null) {
			categoryBox.setSelectedItem(details.category);
		}
		
		// With no expiry the chooser is disabled but keeps its previous date, such as the default
		// from buildUi.
		if (details.expiry != null) {
			expiryChooser.setEnabled(true);
			expiryChooser.setDate(details.expiry);
			expiryCheck.setSelected(true);
		} else {
			expiryChooser.setEnabled(false);
			expiryCheck.setSelected(false);
		}
		
		// A null icon leaves any previous icon and frame image in place.
		if (details.icon != null) {
			icon = details.icon;
			frame.setIconImage(details.icon);
		}
		
		// Queued so it runs after the current event, once the newly set text has been laid out.
		EventQueue.invokeLater(new ScrollToTopTask(this));
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Map getValues() {
		// Checks run in order (title, category, password match), and the first failure shows its
		// dialog and returns null.
		if (FileUtils.isBlank(nameField.getText())) {
			JOptionPane.showMessageDialog(frame, app.getLocalizedString("Error_Message_Entry_Name"), app.getLocalizedString("Error_Title_Entry_Name"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		if (categoryBox.getSelectedItem() == null) {
			JOptionPane.showMessageDialog(frame, app.getLocalizedString("Error_Message_Entry_Category"), app.getLocalizedString("Error_Title_Entry_Category"), JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// Compares the char arrays element by element, so two empty passwords also match.
		if (Arrays.equals(passwordField.getPassword(), confirmField.getPassword())) {
			final String password = new String(passwordField.getPassword());
			
			@SuppressWarnings({ "unchecked" })
			final Map<EntryField, Object> map = new EnumMap<EntryField, Object>(EntryField.class);
			
			if(icon != null) {
				map.put(EntryField.icon, app.toBufferedImage(icon));	
			} else {
				// The key is still put with a null value, so callers always find an icon key in
				// the map.
				map.put(EntryField.icon, null);  
			}
			
			map.put(EntryField.username, usernameBox.getSelectedItem());
			map.put(EntryField.password, password);
			map.put(EntryField.name, nameField.getText());
			map.put(EntryField.comment, commentArea.getText());
			map.put(EntryField.website, websiteField.getText());
			
			// An unticked box stores null whatever date the chooser shows.
			if (expiryCheck.isSelected()) {
				try {
					map.put(EntryField.passExpiry, expiryChooser.getDate());
				} catch(final Exception e) {
					map.put(EntryField.passExpiry, null);
				}
			} else {
				map.put(EntryField.passExpiry, null);
			}
			
			map.put(EntryField.category, categoryBox.getSelectedItem());
			
			return map;
		} else {
			JOptionPane.showMessageDialog(frame, app.getLocalizedString("Error_Message_Entry_PWD"), app.getLocalizedString("Error_Title_Entry_PWD"), JOptionPane.ERROR_MESSAGE);
			// On a mismatch only the confirmation is cleared; the first password stays for
			// re-entry.
			confirmField.setText("");
		}
		
		return null;
	}
	
	/**
	 * Fills both fields with the same text so the next getValues passes the match check.
	 */
	public void setPassword(final String password) {
		passwordField.setText(password);
		confirmField.setText(password);
		updateStrength(PasswordGenerator.estimateStrength(password), password.isEmpty());
	}
	
	/**
	 * Ordinal 0 gives 20 and ordinal 4 gives 100. An empty password always gets 2, but still shows
	 * the colour and label of the given strength.
	 */
	void updateStrength(final PwdStrength strength, final boolean empty) {
		strengthBar.setString(app.getLocalizedString(strength.toString()));
		
		if (!empty) {
			strengthBar.setForeground(strength.getColor());
			
			// Each strength level fills another fifth of the bar
			strengthBar.setValue((strength.ordinal() + 1) * 20);
		} else {
			strengthBar.setForeground(strength.getColor());
			strengthBar.setValue(2);
		}
	}
	
	/**
	 * Stores the icon for getValues and repaints the title field.
	 */
	public void setEntryIcon(final Image icon) {
		this.icon = icon;
		nameField.repaint();
	}

	@Override
	public void hideContent() {
		// Hides only the direct children; the panel itself stays visible. showContent shows them again.
		for (final Component comp : getComponents()) {
			comp.setVisible(false);
		}
	}

	@Override
	public void showContent() {
		for (final Component comp : getComponents()) {
			comp.setVisible(true);
		}
	}
}
