package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * Settings panel with a single check box for the automatic version check.
 */
public class AutoVersionCheckPanel extends SettingsPanel {

	private JCheckBox activeBox;

	/**
	 * Creates a new empty automatic version check options panel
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
	public AutoVersionCheckPanel(PasswordManager application, JDialog dialog, PanelMode mode, ActionListener ok) {
		super(application, dialog, mode, ok);
		// initComponents must follow super so that activeBox exists before loadValues uses it.
		initComponents();
	}

	/**
	 * Loads the desired options into the controls of the panel from the preferences
	 */
	@Override
	public void loadValues() {
		// This is the only place the check box gets its state.
		activeBox.setSelected(Properties.getInstance().getAutoNewVersionCheck());

	}

	/**
	 * Initializes the controls on the panel
	 */
	@Override
	protected void initComponents() {
		// Created unselected; it shows the stored option only after loadValues has run.
		activeBox = new JCheckBox(app.getLocalizedString("Property_Option_Active"));
		add(new InfoPanel(app, app.getLocalizedString("Property_Label_Auto_Check_Version_Description"), activeBox,
				app.getLocalizedString("Property_Label_Auto_Check_Version")));
	}

	/**
	 * Returns the entered automatic version check options
	 * 
	 * @return all alterations in the user interface to the corresponding
	 *         {@link PreferenceKey}s
	 */
	@Override
	public Map collectValues() {
		Map out = new EnumMap(PreferenceKey.class);
		// The map always holds exactly one entry.
		out.put(PreferenceKey.AutoNewVersionCheck, activeBox.isSelected());
		return out;
	}

	/**
	 * Validates the user input
	 * 
	 * @return {@code true} if the input may be applied otherwise {@code false}
	 */
	@Override
	public boolean validateInput() {
		// A plain check box has no invalid state, so this always returns true.
		return true;
	}

}
