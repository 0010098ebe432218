/*
 * Groups the backup settings behind an enable checkbox. The interval panel, the directory panel
 * and, in SETTING mode only, the buttons panel sit inside an animated panel that is visible only
 * while the box is checked. The sub-panels are kept in a list so that loading, collecting and
 * validating can be passed to each in turn. EnableToggleListener shows or hides the animated panel
 * on each click, and loadValues brings its visibility in line with the stored flag.
 */
package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;
import com.renvitor.swing.animation.AnimatedPanel.AnimationType;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class BackupSettingsPanel extends SettingsPanel
{

  // VARIABLES
  JCheckBox enableCheckBox;
  AnimatedPanel animatedPanel;
  /**
   * Holds the sub-panels in creation order; loadValues, collectValues and validateInput all walk
   * them in this order.
   */
  private List subPanels = new ArrayList();

  // METHODS
  public BackupSettingsPanel(PasswordManager app, JDialog dialog, PanelMode mode, final ActionListener listener)
  {
    super(app, dialog, mode, listener);
    this.initComponents();
  }

  @Override
  public void loadValues()
  {
    enableCheckBox.setSelected(Properties.getInstance().getBackupEnabled());
    for (Iterator it = subPanels.iterator(); it.hasNext();)
    {
      SettingsPanel panel = (SettingsPanel) it.next();
      panel.loadValues();
    }

    // Visibility is changed only when it disagrees with the checkbox.
    if (!enableCheckBox.isSelected() && animatedPanel.isVisible())
    {
      animatedPanel.setVisible(false);
    }
    else if (enableCheckBox.isSelected() && !animatedPanel.isVisible())
    {
      animatedPanel.setVisible(true);
    }
  }

  @Override
  protected void initComponents()
  {
    // ConstrainedAnimatedPanel stacks each added sub-panel in one full-width column; the vertical
    // scale animation is registered as the custom type and then selected.
    animatedPanel = new ConstrainedAnimatedPanel(this);
    animatedPanel.setLayout(new GridBagLayout());

    animatedPanel.setTransparencyOnAnimation(true);
    animatedPanel.setAnimation(AnimationType.Custom, new VerticalScaleAnimation());
    animatedPanel.setAnimationType(AnimationType.Custom);

    enableCheckBox = new JCheckBox();
    enableCheckBox.setText(app.getLocalizedString("Property_Option_Active"));
    enableCheckBox.addActionListener(new EnableToggleListener(this));

    JPanel panel = new JPanel(new BorderLayout(5, 5));
    panel.add(enableCheckBox, BorderLayout.NORTH);
    panel.add(animatedPanel, BorderLayout.CENTER);

    this.add(new InfoPanel(app, app.getLocalizedString("Property_Label_Backup_System_Description"), panel, app.getLocalizedString("Property_Label_Backup_System")));

    // Each sub-panel gets null as its listener, so SettingsPanel gives each one a NoOpListener.
    BackupIntervalPanel intervalSettings = new BackupIntervalPanel(app, dialog, mode, null);
    subPanels.add(intervalSettings);
    animatedPanel.add(intervalSettings);

    BackupDirectoryPanel directorySettings = new BackupDirectoryPanel(app, dialog, mode, null);
    subPanels.add(directorySettings);
    animatedPanel.add(directorySettings);

    // The buttons panel is created only in SETTING mode; in CONFIG mode it never exists, so
    // nothing is loaded from it or collected from it.
    if (mode == PanelMode.SETTING)
    {
      BackupButtonsPanel buttons = new BackupButtonsPanel(app, dialog, mode, null);
      subPanels.add(buttons);
      animatedPanel.add(buttons);
    }
  }

  @Override
  public Map collectValues()
  {
    Map values = new EnumMap(PreferenceKey.class);

    values.put(PreferenceKey.BackupEnabled, enableCheckBox.isSelected());
    // When backups are disabled the sub-panels are not asked, and the map holds only
    // BackupEnabled.
    if (enableCheckBox.isSelected())
    {
      for (Iterator it = subPanels.iterator(); it.hasNext();)
      {
        SettingsPanel panel = (SettingsPanel) it.next();
        values.putAll(panel.collectValues());
      }
    }

    // When the box is checked but the directory field is blank, the enabled flag is overwritten to
    // false, so this path never reports backups as enabled without a folder.
    if (FileUtils.isBlank((String) values.get(PreferenceKey.BackupDirectory)))
    {
      values.put(PreferenceKey.BackupEnabled, false);
    }

    return values;
  }

  @Override
  public boolean validateInput()
  {
    // Sub-panels are validated only while backups are enabled, and the first one that fails ends
    // the check.
    if (enableCheckBox.isSelected())
    {
      for (Iterator it = subPanels.iterator(); it.hasNext();)
      {
        SettingsPanel panel = (SettingsPanel) it.next();
        if (!panel.validateInput())
        {
          return false;
        }
      }
    }

    return true;
  }
}
