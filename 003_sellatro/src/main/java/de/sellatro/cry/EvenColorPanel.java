/*
 * Edits one color setting, using a button as a swatch. The button's background holds the current
 * value: it is loaded from the stored even color and changed through ColorChooserListener.
 * collectValues reads the background back under PreferenceKey.EvenColor, so the button is the only
 * state the panel keeps.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.plaf.basic.BasicButtonUI;

public class EvenColorPanel extends SettingsPanel
{

  // VARIABLES
  JButton colorButton;

  // METHODS
  public EvenColorPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener)
  {
    super(app, dialog, mode, listener);
    this.initComponents();
  }

  @Override
  public void loadValues()
  {
    colorButton.setBackground(Properties.getInstance().getEvenColor());
  }

  @Override
  protected void initComponents()
  {
    colorButton = new JButton();
    // A preferred width of 1 asks for almost no width of its own, while 25 fixes the preferred
    // height.
    colorButton.setPreferredSize(new Dimension(1, 25));
    colorButton.addActionListener(new ColorChooserListener(this));
    // The basic UI paints the button's background color, which the panel relies on to show the
    // value.
    colorButton.setUI(new BasicButtonUI());
    colorButton.setText(app.getLocalizedString("Property_Tooltip_Change_Color"));

    this.add(new InfoPanel(app, app.getLocalizedString("Property_Label_EvenColor_Description"), colorButton, app.getLocalizedString("Property_Label_EvenColor")));
  }

  @Override
  public Map collectValues()
  {
    Map values = new EnumMap(PreferenceKey.class);
    // The value is whatever color the button shows, whether loaded or picked.
    values.put(PreferenceKey.EvenColor, colorButton.getBackground());

    return values;
  }

  @Override
  public boolean validateInput()
  {
    return true;
  }
}
