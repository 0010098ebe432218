/*
 * Settings panel for the idle time before locking and for locking after sleep. The constructor
 * builds a 0 to 60 slider and a checkbox inside an InfoPanel; loadValues copies the stored values
 * from Properties into them, and collectValues returns them under PreferenceKey.TimeTillLock and
 * LockAfterSleep. validateInput always accepts, since the slider cannot leave its range.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class TimeTillLockPanel extends SettingsPanel {

  private JSlider timeTillLockSlider;
  private JCheckBox lockAfterSleepBox;

  public TimeTillLockPanel(final PasswordManager app, final JDialog parent, final PanelMode mode,
      final ActionListener saveAction) {
    super(app, parent, mode, saveAction);
    initComponents();
  }

  @Override
  public void loadValues() {
    Integer tmp = Properties.getInstance().getTimeTillLock();
    // A missing or negative stored value shows as 0, the never position; anything above 60 shows
    // as 60, so a stored 90 is loaded as 60 and saved back as 60 on the next collect.
    if (tmp == null || tmp.intValue() < 0)
      tmp = 0;
    else if (tmp.intValue() > 60)
      tmp = 60;
    timeTillLockSlider.setValue(tmp);
    lockAfterSleepBox.setSelected(Properties.getInstance().getLockAfterSleep());
  }

  @Override
  protected void initComponents() {

    // Slider zusammenbauen
    JPanel sliderPanel = new JPanel(new BorderLayout());
    timeTillLockSlider = new JSlider(0, 60);
    timeTillLockSlider.setMajorTickSpacing(10);
    timeTillLockSlider.setMinorTickSpacing(1);
    timeTillLockSlider.setPaintTicks(true);
    timeTillLockSlider.setPaintLabels(true);
    // With minor spacing 1, snapping keeps the value on whole steps; major ticks every 10 line up
    // with the labels set below.
    timeTillLockSlider.setSnapToTicks(true);
    // Only 0, 10, 20 up to 60 get labels, and 0 shows the localized never text instead of a
    // number.
    Dictionary labels = new Hashtable();
    labels.put(0, new JLabel(app.getLocalizedString("Property_Option_TTL_Never")));
    for (int i = 10; i <= 60; i += 10) {
      labels.put(i, new JLabel("" + i));
    }
    timeTillLockSlider.setLabelTable(labels);
    lockAfterSleepBox = new JCheckBox(app.getLocalizedString("Property_Desc_LockAfterSleep"));
    sliderPanel.add(timeTillLockSlider, BorderLayout.CENTER);
    sliderPanel.add(lockAfterSleepBox, BorderLayout.SOUTH);

    add(new InfoPanel(app, app.getLocalizedString("Property_Label_TTL_Description"), sliderPanel, app
        .getLocalizedString("Property_Label_TTL")));
  }

  @Override
  public Map collectValues() {
    Map values = new EnumMap(PreferenceKey.class);

    values.put(PreferenceKey.TimeTillLock, timeTillLockSlider.getValue());
    values.put(PreferenceKey.LockAfterSleep, lockAfterSleepBox.isSelected());

    return values;
  }

  @Override
  public boolean validateInput() {
    return true;
  }

}
