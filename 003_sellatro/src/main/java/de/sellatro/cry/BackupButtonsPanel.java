/*
 * Shows two buttons inside an InfoPanel with a localized description: one opens the backup
 * management dialog and one writes a manual backup of the database file. The click handling lives
 * in ManageBackupsListener and CreateBackupListener, which reach back into this panel for its app
 * and dialog fields. initComponents disables both buttons and sets a tooltip when the storage type
 * is STARTFILE, and loadValues then sets the enabled state again from the stored settings. The
 * panel contributes no preferences, and validateInput returns true.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.data.StorageType;

import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class BackupButtonsPanel extends SettingsPanel
{

  // VARIABLES
  private JButton manageButton;
  private JButton createButton;

  // METHODS
  public BackupButtonsPanel(PasswordManager app, JDialog dialog, PanelMode mode, final ActionListener listener)
  {
    super(app, dialog, mode, listener);
    this.initComponents();
  }

  @Override
  public void loadValues()
  {
    // Both buttons need a stored backup directory, and stay off when the application was started
    // with a file. The check reads the saved setting, not the directory field being edited.
    boolean startFile = app.getDataSource().getStorageType() == StorageType.STARTFILE;
    this.manageButton.setEnabled(!startFile && !FileUtils.isBlank(Properties.getInstance().getBackupDirectory()));
    this.createButton.setEnabled(!startFile && !FileUtils.isBlank(Properties.getInstance().getBackupDirectory()));
  }

  @Override
  protected void initComponents()
  {
    manageButton = new JButton(app.getLocalizedString("Button_Manage_Backups"));
    manageButton.setMnemonic(app.getMnemonic("Button_Manage_Backups"));
    // Both listeners keep a reference to this panel only to reach its app and dialog fields.
    manageButton.addActionListener(new ManageBackupsListener(this));

    createButton = new JButton(app.getLocalizedString("Button_Create_Backup"));
    createButton.setMnemonic(app.getMnemonic("Button_Create_Backup"));
    createButton.addActionListener(new CreateBackupListener(this));

    JPanel buttons = new JPanel();
    buttons.add(manageButton);
    buttons.add(createButton);

    // The tooltip is set only here, at construction; loadValues can change the enabled state later
    // but never changes the tooltip.
    if (app.getDataSource().getStorageType() == StorageType.STARTFILE)
    {
      manageButton.setEnabled(false);
      manageButton.setToolTipText(app.getLocalizedString("Start_With_File"));

      createButton.setEnabled(false);
      createButton.setToolTipText(app.getLocalizedString("Start_With_File"));
    }

    // The buttons are grouped in their own JPanel so the InfoPanel receives them as a single
    // component.
    this.add(new InfoPanel(app, app.getLocalizedString("Property_Label_Backup_Manage_Description"), buttons, app.getLocalizedString("Property_Label_Backup_Manage")));
  }

  @Override
  public Map collectValues()
  {
    // The map is empty, so when BackupSettingsPanel merges it into its own map, nothing is added.
    return new EnumMap(PreferenceKey.class);
  }

  @Override
  public boolean validateInput()
  {
    return true;
  }
}
