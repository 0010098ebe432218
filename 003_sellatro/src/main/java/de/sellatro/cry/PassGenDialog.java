/*
 * Builds a modeless password-generator options window beside its owner dialog. It holds checkboxes
 * for character classes, fields for extra and excluded characters, and a length spinner, all
 * prefilled from the Properties singleton. Generate and Enter are wired to PassGenGenerateListener
 * and ButtonClickListener. Escape and the close button are wired to CloseWindowListener and
 * WindowCloseListener. The fields are package-visible, which lets other classes of the package,
 * such as SpinnerFocusListener, read them. Being modeless, the window returns from its constructor
 * right after showing and leaves the owner usable.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.form.helper.BoundedSpinnerModel;
import de.sellatro.pwm.form.helper.HelpButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
public class PassGenDialog extends JDialog {
	private PasswordManager bundle;	
	/**
	 * Also anchors the window's position and is passed to the help button.
	 */
	JDialog owner;
	JCheckBox numberBox;
	JCheckBox upperBox;
	JCheckBox lowerBox;
	JCheckBox specialBox;
	JCheckBox umlautBox;
	JCheckBox otherBox;
	JCheckBox withoutBox;
	/**
	 * Constructed with 1 and 1024. buildLayout then replaces its value with the stored length.
	 */
	JSpinner lengthSpinner = new JSpinner(new BoundedSpinnerModel(1, 1024));
	JTextField otherCharsField;
	JTextField withoutCharsField;
	
	public PassGenDialog(PasswordManager bundle, JDialog owner) {
		super(owner, bundle.getLocalizedString("Frame_Generate"), false);
		this.bundle = bundle;
		this.owner = owner;
		buildLayout();
	}

	private void buildLayout() {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLayout(new BorderLayout());
		
		((DefaultEditor) lengthSpinner.getEditor()).getTextField().setEditable(true);
		((DefaultEditor) lengthSpinner.getEditor()).getTextField().addFocusListener(new SpinnerFocusListener(this));
		// The text field is now editable and watched by SpinnerFocusListener. This sets the stored
		// length, and every control's start state comes from Properties.getInstance().
		lengthSpinner.setValue(Properties.getInstance().getPassGenLength());

		numberBox = new JCheckBox(bundle.getLocalizedString("PassGenDialog_Number"), Properties.getInstance().getPassGenWithNumbers());
		upperBox = new JCheckBox(bundle.getLocalizedString("PassGenDialog_Upper"), Properties.getInstance().getPassGenWithUpper());
		lowerBox = new JCheckBox(bundle.getLocalizedString("PassGenDialog_Lower"), Properties.getInstance().getPassGenWithLower());
		specialBox = new JCheckBox(bundle.getLocalizedString("PassGenDialog_Spezial"), Properties.getInstance().getPassGenWithSpezial());
		specialBox.setToolTipText(" !\"#$%&'()*+\u00b4`,.-;:_/\u00a7\u20ac[]}{@|<>~^\\");
		umlautBox = new JCheckBox(bundle.getLocalizedString("PassGenDialog_Umlaute"), Properties.getInstance().getPassGenWithUmlaute());
		umlautBox.setToolTipText("\u00df\u00c4\u00d6\u00dc\u00e4\u00f6\u00fc\u00e9\u00e8\u00ea\u00e1\u00e0\u00e2\u00f3\u00f2\u00f4\u00ed\u00ec\u00ee\u00fa\u00f9\u00fb\u00c9\u00c8\u00ca\u00c1\u00c0\u00c2\u00d3\u00d2\u00d4\u00cd\u00cc\u00ce\u00da\u00d9\u00db");
		otherBox = new JCheckBox(bundle.getLocalizedString("PassGenDialog_Other"), Properties.getInstance().getPassGenWithOthers());
		withoutBox = new JCheckBox(bundle.getLocalizedString("PassGenDialog_Without"), Properties.getInstance().getPassGenWithout());

		otherCharsField = new JTextField(Properties.getInstance().getPassGenOtherChars());
		withoutCharsField = new JTextField(Properties.getInstance().getPassGenWithoutChars());
		
		final JButton okButton = new JButton(bundle.getLocalizedString("Button_Generate"));
		okButton.setMnemonic(bundle.getMnemonic("Button_Generate"));
		final JButton cancelButton = new JButton(bundle.getLocalizedString("Button_Close"));
		cancelButton.setMnemonic(bundle.getMnemonic("Button_Close"));
		
		// dialog is the same object as this, and both listener arguments receive it.
		PassGenDialog dialog = this;
		
		ActionListener escapeListener = new CloseWindowListener(this, dialog);
		// Enter is routed to okButton through ButtonClickListener.
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape and Enter work whichever child holds
		// focus.
		ActionListener enterListener = new ButtonClickListener(this, okButton);
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
		getRootPane().registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		getRootPane().registerKeyboardAction(enterListener, enterKeyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		okButton.addActionListener(new PassGenGenerateListener(this));
		cancelButton.addActionListener(new WindowCloseListener(this, dialog));
		
		JLabel lengthLabel = new JLabel(bundle.getLocalizedString("PassGenDialog_Length"));
		
		JPanel passwordPanel = new JPanel(new GridLayout(0, 1));
		passwordPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		passwordPanel.add(upperBox);
		passwordPanel.add(lowerBox);
		passwordPanel.add(numberBox);
		passwordPanel.add(specialBox);
		passwordPanel.add(umlautBox);
		passwordPanel.add(new LabeledPanel(otherBox, otherCharsField));
		passwordPanel.add(new LabeledPanel(withoutBox, withoutCharsField));

		passwordPanel.add(new LabeledPanel(lengthLabel, lengthSpinner));

		JPanel buttonPanel = new JPanel(new BorderLayout());
		// Close sits on the left, and the generate button fills the rest of the row.
		buttonPanel.add(cancelButton, BorderLayout.WEST);
		buttonPanel.add(okButton, BorderLayout.CENTER);
		passwordPanel.add(buttonPanel);
		
		HelpButton helpButton = new HelpButton(bundle, "Dialog_Generator", owner);
	
		JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		helpPanel.setLayout(new BoxLayout(helpPanel, BoxLayout.LINE_AXIS));
		helpPanel.add(helpButton);
		helpPanel.add(Box.createHorizontalGlue());
		helpPanel.add(Box.createHorizontalStrut(10));
		// A Swing component has one parent, so adding buttonPanel here moves it out of
		// passwordPanel. The buttons end up in this row, after the help button and a 10-pixel
		// strut.
		helpPanel.add(buttonPanel);
		passwordPanel.add(helpPanel);
		
		add(passwordPanel, BorderLayout.CENTER);
		
		pack();
		// Places the window against the owner's right edge, aligned at the top: an owner at x=100
		// with width 400 puts it at x=500.
		setBounds(owner.getLocation().x + owner.getWidth(), owner.getLocation().y, getWidth(), getHeight());
		// The packed size becomes the minimum, so the window can grow but cannot shrink below its
		// layout.
		setMinimumSize(new Dimension(getWidth(), getHeight()));
		setVisible(true);
	}

	@Override
	protected void processWindowEvent(WindowEvent event) {
		// Redeclared so the listeners of this package may close the dialog
		super.processWindowEvent(event);
	}
}
