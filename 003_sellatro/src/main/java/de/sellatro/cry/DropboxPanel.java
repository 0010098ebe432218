package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;
import com.renvitor.swing.animation.AnimatedPanel.AnimationType;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.PasswordStrengthProgressBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class DropboxPanel extends SettingsPanel {

	final JCheckBox activeBox;
	final JProgressBar progressBar;

	String accessToken = null;
	AnimatedPanel animatedPanel;
	JButton authorizeButton;

	/**
	 * Creates a new empty Dropbox options panel
	 *
	 * @param application
	 *            The application that created this panel
	 * @param dialog
	 *            The dialog that contains the panel
	 * @param mode
	 *            Defines the mode in which the panel is used
	 * @param ok
	 *            An optional action listener that is added as the button's action
	 *            listener
	 */
	public DropboxPanel(PasswordManager application, JDialog dialog, PanelMode mode, ActionListener ok) {
		super(application, dialog, mode, ok);
		// Both controls are created before initComponents, which configures them and attaches
		// listeners.
		this.activeBox = new JCheckBox();
		this.progressBar = new JProgressBar();
		initComponents();
	}

	/**
	 * Loads the desired options into the controls of the panel from the preferences
	 */
	@Override
	public void loadValues() {
		accessToken = Properties.getInstance().getDropboxAccessToken();
		// The active state is derived from whether a token is stored; no separate flag exists.
		activeBox.setSelected(accessToken != null);
		// Authorizing is possible only while inactive.
		this.authorizeButton.setEnabled(!activeBox.isSelected());
		// The animated panel is shown exactly when active, and setVisible is called only when the
		// visibility actually changes.
		if (!activeBox.isSelected() && animatedPanel.isVisible()) {
			animatedPanel.setVisible(false);
		} else if (activeBox.isSelected() && !animatedPanel.isVisible()) {
			animatedPanel.setVisible(true);
		}
		if (activeBox.isSelected()) {
			progressBar.setString(app.getLocalizedString("Dropbox_Request_Successful"));
			// A full green bar marks a stored token, and a red bar marks that no token is stored.
			progressBar.setForeground(Color.GREEN);
			progressBar.setValue(100);
		} else {
			progressBar.setString(app.getLocalizedString("Dropbox_Request_Not_Authorized"));
			progressBar.setForeground(Color.RED);
			progressBar.setValue(1);
		}
	}

	/**
	 * Initializes the controls on the panel
	 */
	@Override
	protected void initComponents() {
		JPanel checkPanel = new GridBagRowPanel(this, new BorderLayout());

		activeBox.setText(app.getLocalizedString("Property_Option_Active"));
		// Toggling only shows or hides the panel; the token stays unchanged until the values are
		// collected.
		activeBox.addActionListener(new AnimationToggleListener(this));
		checkPanel.add(activeBox, BorderLayout.NORTH);

		animatedPanel = new AnimatedPanel();
		animatedPanel.setTransparencyOnAnimation(true);
		animatedPanel.setLayout(new BorderLayout());
		animatedPanel.setAnimationType(AnimationType.ScaleFromBackground);
		authorizeButton = new JButton(app.getLocalizedString("Button_Authorize"));
		authorizeButton.setMnemonic(app.getMnemonic("Button_Authorize"));
		authorizeButton.addActionListener(new AuthorizeButtonListener(this));
		animatedPanel.add(authorizeButton, BorderLayout.CENTER);
		progressBar.setFont(new Font("Default", Font.PLAIN, 20));
		progressBar.setUI(new PasswordStrengthProgressBarUI());
		progressBar.setStringPainted(true);
		// The bar's background matches the panel behind it.
		progressBar.setBackground(this.getBackground());
		animatedPanel.add(progressBar, BorderLayout.SOUTH);

		checkPanel.add(animatedPanel, BorderLayout.CENTER);

		add(new InfoPanel(app, app.getLocalizedString("Property_Label_Dropbox_Description"), checkPanel,
				app.getLocalizedString("Property_Label_Dropbox")));
	}

	/**
	 * Validates the user input
	 * 
	 * @return {@code true} if the input may be applied otherwise {@code false}
	 */
	@Override
	public boolean validateInput() {
		// Being active without a token is refused, so an unauthorized Dropbox setting cannot be
		// applied.
		if (activeBox.isSelected() && accessToken == null) {
			JOptionPane.showMessageDialog(dialog, app.getLocalizedString("Error_Message_Dropbox_Not_Autorized"),
					app.getLocalizedString("Error_Title_Dropbox_Not_Autorized"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Returns the entered Dropbox options
	 * 
	 * @return all alterations in the user interface to the corresponding
	 *         {@link PreferenceKey}s
	 */
	@Override
	public Map collectValues() {
		Map out = new EnumMap(PreferenceKey.class);
		if (activeBox.isSelected()) {
			out.put(PreferenceKey.DropboxAccess, accessToken);
		} else {
			// A null value is put on purpose: when inactive, the stored access token is cleared on
			// apply.
			out.put(PreferenceKey.DropboxAccess, null);
		}
		return out;
	}

}
