/*
 * Settings tab holding one Dropbox panel. refresh reloads it, and getValues merges its values.
 * canClose validates first, then, if an access token was entered, runs a revision check on a new
 * thread while a wait dialog is shown. If the check reports the local file as outdated and the
 * user agrees to download, it sends a finish request and refuses the normal close.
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
import java.util.Objects;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class DropboxTab extends ConfigTab {
	
	public static String titleKey = "Dropbox_Tab_Title";
	
	private List panels = new ArrayList();
	
	public DropboxTab(PasswordManager app, JDialog dialog) {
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

    DropboxPanel authPanel = new DropboxPanel(app, dialog, PanelMode.CONFIG, null);
    panels.add(authPanel);
		add(authPanel);	
	}

	public boolean canClose() {
		for (int i = 0; i < panels.size(); i++) {
			if (!((SettingsPanel)panels.get(i)).validateInput()) {
				return false;
			}
		}
    
    Map map = getValues();
    // Without an access token no check is run and the tab closes once validation passes.
    if (map.get(PreferenceKey.DropboxAccess) != null) {
      Properties props = new Properties();
      //Set dummy Values so Sync will be started
      props.setDropboxAccessToken((String)map.get(PreferenceKey.DropboxAccess));
      props.setDropboxLocalFileHash("--");
      
      DropboxSync sync = new DropboxSync(app, DropboxAction.CHECK_REVISION, new File(""), dialog, props);
      
      WaitDialog waitDialog = new WaitDialog(dialog, app);
      try {
        new Thread(new DropboxCheckTask(this, sync, waitDialog)).start();
        // If starting the thread or showing the wait dialog throws, the dialog is finished with
        // false instead of by the task.
        waitDialog.showWait();
      } catch (Exception e) {
        waitDialog.finish(false);
      }
      
      //It is possible, that the Current file, even when existing, is outdated
      if (sync.isOutdated()) {
        if (JOptionPane.showConfirmDialog(dialog,
            app.getLocalizedString("SetupWizard_Download_DropboxFile_Question"),
            app.getLocalizedString("SetupWizard_Download_DropboxFile_Title"),
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
          getListener().onResult(new NavigationRequest(this, new FinishRequest()));
          return false;
        }
      }		
    }

		return true;
	}

	public Map getValues() {
		// The EnumMap is keyed by PreferenceKey, and putAll lets a later panel overwrite an
		// earlier one's value for the same key.
		Map result = new EnumMap(PreferenceKey.class);
		
		for (int i = 0; i < panels.size(); i++) {
			result.putAll(((SettingsPanel)panels.get(i)).collectValues());
		}
		
		// A new access token drops the stored revision, which belongs to the old account.
		if (!Objects.equals(result.get(PreferenceKey.DropboxAccess), Properties.getInstance().getDropboxAccessToken()))
			result.put(PreferenceKey.DropboxLocalRevision, null);
		
		return result;
	}
}
