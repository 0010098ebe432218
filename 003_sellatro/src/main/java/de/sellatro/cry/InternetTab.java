/*
 * Settings tab with one internet options panel, whose listener points back at this tab. Validation
 * and value merging work as in the other tabs. Each time the tab is made visible, the panel's
 * toggle is triggered again to refresh its state.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

public class InternetTab extends ConfigTab {
	
	public static String titleKey = "Internet_Tab_Title";
	
	private List panels = new ArrayList();
	
	/**
	 * Kept as a typed field besides the list because setVisible needs to call triggerToggle on it.
	 */
	private InternetOptionsPanel connectionPanel;
	
	public InternetTab(PasswordManager app, JDialog dialog) {
		super(app, dialog);
		buildUi();
	}
	
	public void refresh() {
		for (int i = 0; i < panels.size(); i++) {
			((SettingsPanel)panels.get(i)).loadValues();
		}
	}
	
	private void buildUi() {
		setLayout(new GridBagLayout());

		connectionPanel = new InternetOptionsPanel(app, dialog, PanelMode.CONFIG, new InternetPanelListener(this));
		panels.add(connectionPanel);
		add(connectionPanel);	
	}

	public boolean canClose() {
		for (int i = 0; i < panels.size(); i++) {
			if (!((SettingsPanel)panels.get(i)).validateInput()) {
				return false;
			}
		}
		return true;
	}

	public Map getValues() {
		Map result = new EnumMap(PreferenceKey.class);
		
		for (int i = 0; i < panels.size(); i++) {
			result.putAll(((SettingsPanel)panels.get(i)).collectValues());
		}
		
		return result;
	}
	
	
	public void setVisible(boolean visible) {
		if (visible) {
			//Update the connection panel every time the tab is shown
			connectionPanel.triggerToggle();
		}
		
		// The toggle runs before super.setVisible, so the panel is updated before the tab appears;
		// hiding only calls super.
		super.setVisible(visible);
	}
}
