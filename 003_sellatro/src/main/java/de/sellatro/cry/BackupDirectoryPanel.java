/*
 * Edits the backup folder path with a text field and a Browse button. The button opens a directory
 * chooser through BrowseDirectoryListener, which writes the chosen path into directoryField; that
 * field is package-private for this reason. loadValues fills the field from the stored setting,
 * and collectValues returns the field text under PreferenceKey.BackupDirectory without checking
 * it.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BackupDirectoryPanel extends SettingsPanel
{

  // VARIABLES
  JTextField directoryField;
  private JButton browseButton;

  // METHODS
  public BackupDirectoryPanel(PasswordManager app, JDialog dialog, PanelMode mode, final ActionListener listener)
  {
    super(app, dialog, mode, listener);
    this.initComponents();
  }

  @Override
  public void loadValues()
  {
    // In CONFIG mode a blank stored path is replaced by a suggested folder: the settings folder
    // plus a "backup" subfolder, joined with the platform separator. In SETTING mode a blank value
    // is shown as it is.
    if (FileUtils.isBlank(Properties.getInstance().getBackupDirectory()) && mode == PanelMode.CONFIG)
    {
      this.directoryField.setText(FileUtils.getSettingsFolderName() + File.separator + "backup");

    }
    else
    {
      this.directoryField.setText(Properties.getInstance().getBackupDirectory());

    }
  }

  @Override
  protected void initComponents()
  {
    directoryField = new JTextField();
    browseButton = new JButton(app.getLocalizedString("Button_Browse"));
    browseButton.addActionListener(new BrowseDirectoryListener(this));

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(directoryField, BorderLayout.CENTER);
    panel.add(browseButton, BorderLayout.EAST);

    this.add(new InfoPanel(app, app.getLocalizedString("Property_Label_Backup_Folder_Description"), panel, app.getLocalizedString("Property_Label_Backup_Folder")));
  }

  @Override
  public Map collectValues()
  {
    Map values = new EnumMap(PreferenceKey.class);
    // The raw text can be blank; BackupSettingsPanel checks for that and turns backups off in that
    // case.
    values.put(PreferenceKey.BackupDirectory, directoryField.getText());
    return values;
  }

  @Override
  public boolean validateInput()
  {
    return true;
  }
}
