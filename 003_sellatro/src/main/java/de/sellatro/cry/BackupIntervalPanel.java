/*
 * Edits how often backups are made with one slider whose meaning depends on two radio buttons. In
 * save mode the slider counts saves from 0 to 5; in time mode it counts days from 0 to 60; in both
 * modes 0 is labelled as never. Switching radios goes through SaveRadioListener and
 * TimeRadioListener, which swap the slider's maximum, label table and tick spacing using the
 * package-private fields here. loadValues applies the same switch for the stored mode before
 * setting the stored value. collectValues returns the mode flag and the raw slider number, whose
 * unit depends on that flag.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

public class BackupIntervalPanel extends SettingsPanel
{

  // VARIABLES
  JSlider intervalSlider;
  /**
   * These fields are package-private because the radio listeners read the radios and reconfigure
   * the slider; both label tables are built once and swapped in and out.
   */
  JRadioButton saveRadio;
  JRadioButton timeRadio;
  Dictionary saveLabels;
  Dictionary timeLabels;

  // METHODS
  public BackupIntervalPanel(final PasswordManager app, final JDialog dialog, final PanelMode mode, final ActionListener listener)
  {
    super(app, dialog, mode, listener);
    this.initComponents();
  }

  @Override
  public void loadValues()
  {
    saveRadio.setSelected(Properties.getInstance().getBackupIntervalSave());
    timeRadio.setSelected(!Properties.getInstance().getBackupIntervalSave());

    // The two radios were just set to opposite values, so exactly one of these branches runs.
    if (saveRadio.isSelected())
    {
      intervalSlider.setLabelTable(saveLabels);
      intervalSlider.setMaximum(5);
      intervalSlider.setMajorTickSpacing(1);
    }
    else if (timeRadio.isSelected())
    {
      intervalSlider.setMaximum(60);
      intervalSlider.setLabelTable(timeLabels);
      intervalSlider.setMajorTickSpacing(5);
    }
    // The value is set after the range, so a stored day count above 5 is not clamped.
    intervalSlider.setValue(Properties.getInstance().getBackupInterval());
  }

  @Override
  protected void initComponents()
  {
    // The initial range of 0 to 60 covers both modes; loadValues or SaveRadioListener narrows it
    // to 5 for save mode.
    intervalSlider = new JSlider(0, 60);
    intervalSlider.setMajorTickSpacing(1);
    intervalSlider.setMinorTickSpacing(1);
    intervalSlider.setPaintTicks(true);
    intervalSlider.setPaintLabels(true);
    // With minor ticks 1 apart, snapping keeps the value on whole numbers in either mode.
    intervalSlider.setSnapToTicks(true);

    saveLabels = new Hashtable();
    saveLabels.put(0, new JLabel(this.app.getLocalizedString("Property_Option_BackupInterval_Never")));
    // Labels for 1 to 5 saves: 1 uses a single-time text, and 2 to 5 fill %TIMES% in a plural text
    // with the number followed by a dot, e.g. 3 becomes "3.".
    for (int i = 1; i <= 5; i++)
    {
      if (i == 1)
      {
        saveLabels.put(i, new JLabel(this.app.getLocalizedString("Property_Option_BackupInterval_Time")));
      }
      else
      {
        saveLabels.put(i, new JLabel(this.app.getLocalizedString("Property_Option_BackupInterval_Times").replace("%TIMES%", i + ".")));
      }
    }

    timeLabels = new Hashtable();
    timeLabels.put(0, new JLabel(this.app.getLocalizedString("Property_Option_BackupInterval_Never")));
    // Day labels exist only every 10 days (10, 20 … 60), while time mode puts major ticks 5 apart,
    // so ticks such as 5 and 15 carry no label.
    for (int i = 10; i <= 60; i += 10)
    {
      timeLabels.put(i, new JLabel(i + " " + this.app.getLocalizedString("Property_Option_BackupInterval_Days")));
    }

    // The save labels stay in place until loadValues or a radio switch picks the table for the
    // stored mode.
    intervalSlider.setLabelTable(saveLabels);

    JPanel panel = new JPanel(new BorderLayout(10, 10));
    panel.add(intervalSlider, BorderLayout.CENTER);

    saveRadio = new JRadioButton();
    saveRadio.setText(app.getLocalizedString("Property_Label_Backup_Interval_Save"));
    // A ChangeListener fires on every state change of the button, not only on a click; the
    // listeners act only while their button is selected.
    saveRadio.addChangeListener(new SaveRadioListener(this));

    timeRadio = new JRadioButton();
    timeRadio.setText(app.getLocalizedString("Property_Label_Backup_Interval_Time"));
    timeRadio.addChangeListener(new TimeRadioListener(this));

    ButtonGroup typeButtons = new ButtonGroup();
    typeButtons.add(saveRadio);
    typeButtons.add(timeRadio);

    JPanel buttonPanel = new LabeledPanel(saveRadio, timeRadio, new GridLayout(1, 2));

    panel.add(buttonPanel, BorderLayout.NORTH);

    this.add(new InfoPanel(app, app.getLocalizedString("Property_Label_Backup_Interval_Description"), panel, app.getLocalizedString("Property_Label_Backup_Interval")));
  }

  @Override
  public Map collectValues()
  {
    Map settings = new EnumMap(PreferenceKey.class);
    // The interval is stored as the plain slider number, e.g. 3 is a save count when
    // BackupTypeSave is true and a day count otherwise.
    settings.put(PreferenceKey.BackupTypeSave, saveRadio.isSelected());
    settings.put(PreferenceKey.BackupInterval, (intervalSlider.getValue()));
    return settings;
  }

  @Override
  public boolean validateInput()
  {
    return true;
  }
}
