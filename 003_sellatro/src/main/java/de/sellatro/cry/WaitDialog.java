package de.sellatro.cry;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

import de.sellatro.pwm.PasswordManager;

/**
 * Modal dialog waiting for a response.
 */
public class WaitDialog extends JDialog {
	/** The main application */
	private PasswordManager app;
	/** Progress bar indicating that the application is working. */
	private JProgressBar progressBar;
	/** Flag set by {@link #finish(boolean)} */
	private boolean successful = false;

	/**
	 * Creates the dialog
	 * 
	 * @param owner  Owning frame
	 * @param app    The main application
	 * @param xPoint x
	 * @param yPoint y
	 */
	public WaitDialog(Frame owner, PasswordManager app, int xPoint, int yPoint) {
		// Modal, so showWait blocks its caller until finish or a close disposes the dialog.
		super(owner, app.getLocalizedString("Frame_Progress_Wait"), true);
		this.app = app;
		initLayout(xPoint, yPoint);
	}

	/**
	 * Creates the dialog
	 * 
	 * @param owner  Owning dialog
	 * @param app    The main application
	 * @param xPoint x
	 * @param yPoint y
	 */
	public WaitDialog(Dialog owner, PasswordManager app, int xPoint, int yPoint) {
		super(owner, app.getLocalizedString("Frame_Progress_Wait"), true);
		this.app = app;
		initLayout(xPoint, yPoint);
	}

	/**
	 * Indicates if the task reported success.
	 * 
	 * @return true once finish(true) was called
	 */
	public boolean isSuccessful() {
		return successful;
	}

	/**
	 * Creates the dialog, placed in the owners center
	 * 
	 * @param owner Owner of the dialog
	 * @param app   The main application
	 */
	public WaitDialog(Frame owner, PasswordManager app) {
		// Centres on the owner: the owner's midpoint here, minus half the packed size in
		// initLayout.
		this(owner, app, owner.getX() + owner.getWidth() / 2, owner.getY() + owner.getHeight() / 2);
	}

	/**
	 * Creates the dialog, placed in the owners center
	 * 
	 * @param owner Owner of the dialog
	 * @param app   The main application
	 */
	public WaitDialog(Dialog owner, PasswordManager app) {
		// Same centring for a dialog owner.
		this(owner, app, owner.getX() + owner.getWidth() / 2, owner.getY() + owner.getHeight() / 2);
	}

	/**
	 * Stops the progress bar and closes the wait dialog
	 * 
	 * @param willReturn value reported by {@link #isSuccessful()}
	 */
	public void finish(boolean willReturn) {
		// Stops the animation, records the result for isSuccessful, then disposes, which ends the
		// modal wait.
		progressBar.setIndeterminate(false);
		// Whatever the caller passes is reported unchanged by isSuccessful.
		successful = willReturn;
		dispose();
	}

	/**
	 * Initializes gui components and default values
	 * 
	 * @param xPoint x
	 * @param yPoint y
	 */
	private void initLayout(int xPoint, int yPoint) {
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLayout(new BorderLayout());

		progressBar = new JProgressBar();
		progressBar.setString(app.getLocalizedString("Frame_Progress_Wait"));
		add(progressBar, BorderLayout.CENTER);

		// pack before placement, since the position subtracts half of the packed width and height.
		pack();
		setBounds(ScreenUtils.placeOnScreen(new Point(xPoint - (getWidth() / 2), yPoint - (getHeight() / 2)), getWidth(),
				getHeight()));
	}

	/**
	 * Shows the wait dialog with progressbar
	 */
	public void showWait() {
		// Set before setVisible, because on a modal dialog that call does not return until finish
		// closes it.
		progressBar.setIndeterminate(true);
		setVisible(true);
	}
}
