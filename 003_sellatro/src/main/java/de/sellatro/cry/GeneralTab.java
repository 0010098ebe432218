/*
 * Settings tab with a portable-installation option and a file-path option. Values are merged from
 * both panels. canClose validates them and rejects a path that is a directory with an error
 * message. If the file already exists, it stores the path and portable flag in the shared
 * Properties, disposes the dialog, opens that database and returns false. Only a path that does
 * not exist yet returns true.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.GridBagLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class GeneralTab extends ConfigTab {
	
	public static String titleKey = "General_Tab_Title";
	
	private List panels = new ArrayList();
	
	public GeneralTab(PasswordManager app, JDialog dialog) {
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

		PortableInstallationOption portableOption = new PortableInstallationOption(app, dialog, PanelMode.CONFIG, null);
		panels.add(portableOption);
		add(portableOption);
		
		FilePathOption filePathOption = new FilePathOption(app, dialog, PanelMode.CONFIG, null);
		panels.add(filePathOption);
		add(filePathOption);
	}

	public Map getValues() {
		Map result = new EnumMap(PreferenceKey.class);
		
		for (int i = 0; i < panels.size(); i++) {
			result.putAll(((SettingsPanel)panels.get(i)).collectValues());
		}
		
		return result;
	}
	
	public boolean canClose() {
		for (int i = 0; i < panels.size(); i++) {
			if (!((SettingsPanel)panels.get(i)).validateInput()) {
				return false;
			}
		}
		
		// FilePath must be present here, since new File(null) throws NullPointerException.
		Map v = getValues();
		
		String filePath = (String)v.get(PreferenceKey.FilePath);
		
		File file = new File(filePath);
		
		if (file.isDirectory()) {
            JOptionPane.showMessageDialog(dialog, app.getLocalizedString("Error_Message_Directory"), app.getLocalizedString("Error_Title_Directory"), JOptionPane.ERROR_MESSAGE);
            return false;
		}
		else 
		if (file.exists()) {
	    	Properties p = Properties.getInstance();
	    	p.setFilePath(filePath);
	    	// The cast unboxes, so PortableInstallation must hold a non-null Boolean.
	    	p.setPortableInstallation((Boolean)v.get(PreferenceKey.PortableInstallation));
			dialog.dispose();
			app.openDatabase(true);
			
			// False is returned although the dialog is already disposed, because opening the
			// database has been handled here.
			return false;
		}
		else
		return true;
	}
}
