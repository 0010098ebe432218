/*
 * Base for the settings panels: it holds the application, the owning dialog, the mode and an
 * action listener, and sets a BorderLayout, so a child added without a constraint lands in CENTER.
 * Subclasses build their widgets in initComponents, which this constructor does not call, so each
 * subclass calls it from its own constructor after super. loadValues pushes stored settings into
 * the widgets, validateInput checks them, and collectValues returns them as a map keyed by
 * PreferenceKey.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class SettingsPanel extends JPanel
{

  // VARIABLES
  protected final PasswordManager app;
  protected final JDialog dialog;
  protected final PanelMode mode;
  protected final ActionListener listener;
  
  // METHODS
  public SettingsPanel(final PasswordManager app, final JDialog dialog, final PanelMode mode, ActionListener listener)
  {
    this.app = app;
    this.dialog = dialog;
    this.mode = mode;
    if (listener == null)
    {
      // A null listener becomes a NoOpListener, so subclasses can use listener without a null
      // check.
      this.listener = new NoOpListener(this);
    }
    else
    {
      this.listener = listener;
    }
    this.setLayout(new BorderLayout());
  }

  /**
   * Not called here, because subclass field initializers run only after super returns; for
   * example, BackupSettingsPanel's subPanels initializer would replace the list that
   * initComponents had filled.
   */
  protected abstract void initComponents();

  public abstract void loadValues();

  public abstract Map collectValues();

  public abstract boolean validateInput();
}
