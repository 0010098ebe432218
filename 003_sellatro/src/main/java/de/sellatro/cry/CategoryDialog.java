/*
 * Modal dialog for entering a category name and choosing its icon, shared with the listener
 * classes of this package through package-private fields. In add mode the constructor shows the
 * dialog itself. In edit mode the caller must call setCategory, which fills the fields and shows
 * it. Because the dialog is modal, either call blocks until it closes. CategorySaveListener reads
 * nameField, icon, iconCleared and category to build the result. The icon popup and the clear
 * action write back through setIcon.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.HelpButton;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class CategoryDialog extends JDialog {

	PasswordManager application;

	/**
	 * Paints the current icon inside itself, so it must be repainted whenever icon changes.
	 */
	final JTextField nameField = new IconTextField(this, 15);

	JButton saveButton;

	private JButton cancelButton;

	/**
	 * Chooses between updateCategory and addCategory in CategorySaveListener, and decides whether
	 * buildUi shows the dialog.
	 */
	boolean editMode;

	/**
	 * Null means no icon; IconTextField draws it and the save listener stores it.
	 */
	ImageIcon icon;

	/**
	 * The original category being edited; it is set only by setCategory and is needed in edit
	 * mode.
	 */
	Category category;

	/**
	 * Turns true only when setIcon receives null and is passed on to addCategory; loading a
	 * category icon resets it.
	 */
	boolean iconCleared = false;

	public CategoryDialog(final Frame parent, final PasswordManager application, final int pX, final int pY, final boolean edit) {
		super(parent, application.getLocalizedString("Frame_Category"), true);
		this.application = application;
		editMode = edit;
		buildUi(pX, pY);
	}

	public CategoryDialog(final Frame frame, final PasswordManager application, final boolean edit) {
		// Centres on the frame: for a frame at x=100 that is 800 wide, pX = 100 + 400 = 500;
		// buildUi then subtracts half the dialog's own width.
		this(frame, application, frame.getX() + frame.getWidth() / 2, frame.getY() + frame.getHeight() / 2, edit);
	}

	public void setCategory(final Category category) {
		this.category = category;
		nameField.setText(category.getName());
		// If the category has no icon, icon and iconCleared keep whatever values they already had.
		if (category.getIcon() != null) {
			iconCleared = false;
			icon = new ImageIcon(category.getIcon());
			nameField.repaint();
			setIconImage(category.getIcon());
		}
		// Shown last, because this modal call blocks until the dialog is closed.
		setVisible(true);
	}

	private void buildUi(final int pX, final int pY) {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLayout(new BorderLayout());

		// setup the actions
		final DialogCloseAction escAction = new DialogCloseAction(this, this);

		KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);

		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape close the dialog from whichever child
		// holds focus.
		getRootPane().registerKeyboardAction(escAction, escKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		nameField.addKeyListener(new EnterKeyListener(this));

		JPanel namePanel = new BoldLabelPanel(this, new GridLayout(0, 1));
		JPanel contentPanel = new JPanel(new GridLayout(0, 1));
		namePanel.add(new JLabel(application.getLocalizedString("Category_Title")));

		// add the icon search button
		JButton iconFinder = new JButton();
		// The search button works only when internet options are active; the tooltip tells which
		// state applies.
		iconFinder.setEnabled(Properties.getInstance().getInternetOptionsActive());
		if (iconFinder.isEnabled()) {
			iconFinder.setToolTipText(application.getLocalizedString("Button_Run_IconFinder_ToolTip"));
		} else {
			iconFinder.setToolTipText(application.getLocalizedString("Button_Run_IconFinder_ToolTip_Disabled"));
		}
		iconFinder.setIcon(new ImageIcon(
			application.loadScaledImage("/de/sellatro/pwm/resources/play.png", 16, 16)));
		// The same dialog is passed as both data dialog and owner.
		iconFinder.addActionListener(new IconFinderOpenListener(this, this));
		final JPanel namePart = new JPanel(new BorderLayout());
		namePart.add(nameField, BorderLayout.CENTER);
		namePart.add(iconFinder, BorderLayout.EAST);
		contentPanel.add(namePart);

		cancelButton = new JButton(application.getLocalizedString("Button_Cancel"));
		cancelButton.setMnemonic(application.getMnemonic("Button_Cancel"));
		cancelButton.addActionListener(new DialogCancelListener(this, this));
		saveButton = new JButton(application.getLocalizedString("Button_Save"));
		saveButton.setMnemonic(application.getMnemonic("Button_Save"));
		saveButton.addActionListener(new CategorySaveListener(this, this));

		namePanel.setBorder(new EmptyBorder(5, 5, 5, 20));
		contentPanel.setBorder(new EmptyBorder(5, 20, 5, 5));

		add(namePanel, BorderLayout.WEST);
		add(contentPanel, BorderLayout.CENTER);

		final JPanel southPanel = new JPanel();
		southPanel.setBorder(new EmptyBorder(4, 4, 4, 4));
		BoxLayout boxLayout = new BoxLayout(southPanel, BoxLayout.LINE_AXIS);
		southPanel.setLayout(boxLayout);
		southPanel.add(new HelpButton(application, "CategoryDialog", this));
		southPanel.add(Box.createHorizontalGlue());
		southPanel.add(Box.createHorizontalStrut(42));
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(cancelButton, BorderLayout.WEST);
		buttonPanel.add(saveButton, BorderLayout.CENTER);
		southPanel.add(buttonPanel);

		add(southPanel, BorderLayout.SOUTH);

		// The cancel button cannot take keyboard focus.
		cancelButton.setFocusable(false);

		pack();
		// Offsets the centre point by half the packed size so that the dialog is centred on (pX,
		// pY), then uses the on-screen rectangle ScreenUtils returns.
		Rectangle bounds = ScreenUtils.placeOnScreen(new Point(
			pX - getWidth() / 2, pY - getHeight() / 2), getWidth(), getHeight());
		setBounds(bounds);
		// The packed size becomes the minimum, so the user can enlarge the dialog but not shrink
		// it.
		setMinimumSize(bounds.getSize());
		// In add mode, showing here blocks the constructor until the modal dialog closes.
		if (!editMode) {
			setVisible(true);
		}
	}

	public void setIcon(final ImageIcon icon) {
		this.icon = icon;
		// Only an explicit null marks the icon as cleared; a non-null icon leaves iconCleared
		// unchanged.
		if (icon == null) {
			iconCleared = true;
		}
		nameField.repaint();
	}

	// makes the window event processing reachable for the listeners of this package
	@Override
	protected void processWindowEvent(final WindowEvent e) {
		// With DISPOSE_ON_CLOSE, a WINDOW_CLOSING event handled here disposes the dialog.
		super.processWindowEvent(e);
	}

}
