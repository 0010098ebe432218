package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog that runs one Dropbox sync of the database file and shows its progress; the
 * ProgressListener drives what follows (download, upload, conflict choice, opening the database).
 */
public class DropboxUpload extends JDialog {
	final PasswordManager bundle;
	DropboxSync sync;
	final JProgressBar progressBar;
	private final JButton button;

	public DropboxUpload(Frame owner, PasswordManager app) {
		this(owner, app, DropboxAction.CHECK_REVISION);
	}

	public DropboxUpload(Frame owner, PasswordManager app, DropboxAction action) {
		super(owner, app.getLocalizedString("Frame_Dropbox"), true);
		this.bundle = app;
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setLayout(new BorderLayout());

		JPanel mainPanel = new JPanel(new BorderLayout(0, 5));
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(mainPanel, BorderLayout.CENTER);

		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(true);
		progressBar.setString(app.getLocalizedString(action == DropboxAction.UPLOAD ? "Dropbox_Status_Upload"
				: action == DropboxAction.DOWNLOAD ? "Dropbox_Status_Download" : "Dropbox_Status_Check"));
		progressBar.setPreferredSize(new Dimension(300, progressBar.getPreferredSize().height));
		mainPanel.add(progressBar, BorderLayout.CENTER);

		button = new JButton();
		setButtonAction(button, action);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(button);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		// Escape acts as the button.
		getRootPane().registerKeyboardAction(new ClickButtonListener(this, button),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);

		sync = new DropboxSync(app, action, new File(app.getDatabaseFilePath()), this);
		sync.setListener(new ProgressListener(this, action, button, this));

		pack();
		setLocationRelativeTo(owner);
		// Blocks until the ProgressListener or a button closes the dialog; the sync starts once
		// the dialog is open (processWindowEvent), so its events always find it visible.
		setVisible(true);
	}

	void setButtonAction(JButton button, DropboxAction action) {
		setButtonAction(button, action, false);
	}

	/**
	 * Gives the button its text and listener for the action: a check or download can be left for
	 * the local file, an upload can be cancelled (opening the database afterwards when
	 * notifyOnCancel is set).
	 */
	void setButtonAction(JButton button, DropboxAction action, boolean notifyOnCancel) {
		for (ActionListener listener : button.getActionListeners()) {
			button.removeActionListener(listener);
		}
		String key = action == DropboxAction.UPLOAD ? "Button_Cancel" : "Button_Use_Local";
		button.setText(bundle.getLocalizedString(key));
		button.setMnemonic(bundle.getMnemonic(key));
		if (action == DropboxAction.UPLOAD) {
			button.addActionListener(new CancelUploadListener(this, notifyOnCancel));
		} else {
			button.addActionListener(new UseLocalListener(this));
		}
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_OPENED) {
			new Thread(sync).start();
		} else if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// The close box acts as the button.
			button.doClick();
		}
	}
}
