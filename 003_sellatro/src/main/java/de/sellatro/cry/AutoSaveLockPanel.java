/*
 * Settings panel with one checkbox that turns saving the workspace before locking on or off. The
 * constructor builds the checkbox through initComponents, loadValues copies the stored flag from
 * Properties into it, and collectValues hands it back under PreferenceKey.SaveOnLock.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

public class AutoSaveLockPanel extends SettingsPanel {

  private JCheckBox saveOnLockBox;

  public AutoSaveLockPanel(final PasswordManager app, final JDialog parent, final PanelMode mode,
      final ActionListener saveAction) {
    super(app, parent, mode, saveAction);
    initComponents();
  }

  @Override
  public void loadValues() {
    saveOnLockBox.setSelected(Properties.getInstance().getSaveWorkspaceBeforeLock());
  }

  @Override
  protected void initComponents() {

    saveOnLockBox = new JCheckBox();
    saveOnLockBox.setText(app.getLocalizedString("Property_Option_Active"));

    add(new InfoPanel(app, app.getLocalizedString("Property_Label_AutoSaveLock_Description"),
        saveOnLockBox, app.getLocalizedString("Property_Label_AutoSaveLock")));
  }

  @Override
  public Map collectValues() {
    // The map holds only this panel's single entry; validateInput always accepts, as a checkbox
    // has no invalid state.
    Map values = new EnumMap(PreferenceKey.class);

    values.put(PreferenceKey.SaveOnLock, saveOnLockBox.isSelected());

    return values;
  }

  @Override
  public boolean validateInput() {
    return true;
  }
}
