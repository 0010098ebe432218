/*
 * Shows a modal notice that a newer program version, or a file from a newer version, exists, with
 * help, cancel and open-website buttons. Each constructor stores the data, then builds and shows
 * the dialog at once. Because the dialog is modal, setVisible blocks, so construction returns only
 * after the dialog closes. Cancel, Escape and the website button close it by sending
 * WINDOW_CLOSING through processWindowEvent, which disposes it.
 */
package de.sellatro.cry;

import java.awt.BorderLayout;
import java.awt.Frame;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import de.sellatro.pwm.PasswordManager;

public class NewVersionDialog extends JDialog {
	/**
	 * Read directly by HelpListener and OpenWebsiteListener.
	 */
	PasswordManager bundle;
	private JButton websiteButton;
	private JButton cancelButton;
	private String version;
	String url;
	private boolean newer;
	
	/**
	 * Centres the dialog on the owner: an owner at (100, 50) sized 800x600 gives the point (500,
	 * 350).
	 */
	public NewVersionDialog(Frame owner, PasswordManager bundle, String version, String url, boolean newer) {
		this(owner, bundle, owner.getX() + owner.getWidth() / 2, owner.getY() + owner.getHeight() / 2, version, url, newer);
	}
	
	public NewVersionDialog(Frame owner, PasswordManager bundle, int x, int y, String version, String url, boolean newer) {
		// The newer flag picks both the title key and the message key, so one dialog serves both
		// notices.
		super(owner, bundle.getLocalizedString(newer ? "Frame_Newer_File_Version" : "Frame_New_Version"), true);
		this.bundle = bundle;
		this.version = version;
		this.url = url;
		this.newer = newer;
		buildLayout(x, y);
	}

	private void buildLayout(int x, int y) {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLayout(new BorderLayout());
		NewVersionDialog dialog = this;
		EscapeCloseListener escapeCloseListener = new EscapeCloseListener(this, dialog);
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		getRootPane().registerKeyboardAction(escapeCloseListener, keyStroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(mainPanel, BorderLayout.CENTER);
		
		// %VERSION% becomes the offered version and %OLD_VERSION% the running program version,
		// before the text is turned into HTML.
		String versionMessage = bundle.getLocalizedString(newer ? "Newer_File_Version" : "New_Version").replace("%VERSION%", version);
		versionMessage = versionMessage.replace("%OLD_VERSION%", PasswordManager.programVersion);
		versionMessage = FileUtils.toHtml(versionMessage);
		JOptionPane pane = new JOptionPane(versionMessage, JOptionPane.INFORMATION_MESSAGE);
		// An empty options array stops JOptionPane from drawing its own buttons, leaving only the
		// message and the icon.
		pane.setOptions(new Object[0]);
		mainPanel.add(pane, BorderLayout.CENTER);
		
		cancelButton = new JButton(bundle.getLocalizedString("Button_Cancel"));
		cancelButton.setMnemonic(bundle.getMnemonic("Button_Cancel"));
		cancelButton.addActionListener(new CancelListener(this, dialog));
		
		
		websiteButton = new JButton(bundle.getLocalizedString("Button_Open_Website"));
		websiteButton.setMnemonic(bundle.getMnemonic("Button_Open_Website"));
		websiteButton.addActionListener(new OpenWebsiteListener(this, dialog));
		
		JButton helpButton = new JButton(new ImageIcon(bundle.loadScaledImage("/de/sellatro/pwm/resources/help.png", 16, 16)));
		helpButton.setToolTipText(bundle.getLocalizedString("Button_FAQ_ToolTip"));
		helpButton.addActionListener(new HelpListener(this, dialog));
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(helpButton);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(cancelButton);
		buttonPanel.add(websiteButton);
		
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		pack();
		// Centres the packed size on (x, y): x=500 and width 300 give a left edge of 350. The
		// rectangle returned by ScreenUtils.placeOnScreen becomes both the bounds and the minimum
		// size.
		Rectangle bounds = ScreenUtils.placeOnScreen(new Point(x - getWidth() / 2, y - getHeight() / 2), getWidth(), getHeight());
		setBounds(bounds);
		setMinimumSize(bounds.getSize());
		setVisible(true);
	}
	
	// Overridden so the listener classes of this package may call it.
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Keeps JDialog's handling, which applies DISPOSE_ON_CLOSE to WINDOW_CLOSING events.
		super.processWindowEvent(e);
	}
	
}
