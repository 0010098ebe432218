/*
 * Hosts the configuration wizard as a modal dialog in which a NavigationPanel steps through six
 * pages, from the welcome page to the master password. Finish calls applySettings, which merges
 * all page values, writes them into the global Properties, saves, starts plugins if they are
 * enabled and disposes the dialog. Cancel, Escape and the window close button all end the program
 * with System.exit(0), so the wizard is left either by finishing it or by quitting the
 * application.
 */
package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.HelpButton;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Dialog of the Configuration Wizard.
 * 
 * @see NavigationPanel
 */
public class WizardDialog extends JDialog {
    private final PasswordManager context;
    private NavigationPanel wizard;
    private final Frame owner;

    /**
     * Modal, so setVisible at the end of layoutDialog blocks the constructor until the wizard is
     * disposed or the program exits.
     */
    public WizardDialog(Frame parent, PasswordManager parentContext, int centerX, int centerY) {
        super(parent, true);
        this.context = parentContext;
        this.owner = parent;
        this.layoutDialog(centerX, centerY);
    }

    public WizardDialog(Frame parent, PasswordManager context) {
        this(parent, context, parent.getX() + parent.getWidth() / 2, parent.getY() + parent.getHeight() / 2);
    }

    private void layoutDialog(int centerX, int centerY) {
        this.setLayout(new BorderLayout());
        this.getRootPane().setBorder(new EmptyBorder(5, 5, 5, 5));
        // Closing the window ends the whole program instead of only hiding the dialog.
        this.addWindowListener(new WizardWindowListener(this));
        ActionListener exitAction = new WizardExitAction(this);
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        this.getRootPane().registerKeyboardAction(exitAction, key, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Passes the labels for next, finish, previous and cancel, then the finish and cancel
        // actions, a help button on the Settings topic, and every NavigationOption.
        this.wizard = new NavigationPanel(this.context.getLocalizedString("Button_Next"), 
                this.context.getLocalizedString("Button_Finish"), this.context.getLocalizedString("Button_Previous"), this.context.getLocalizedString("Button_Cancel"), new WizardFinishAction(this), new WizardCancelAction(this), new HelpButton(this.context, "Settings", this), EnumSet.allOf(NavigationOption.class));
        // The wizard shows its pages in the order they are added here.
        this.wizard.addPage(this.context.getLocalizedString(WelcomePanel.titleKey), new WelcomePanel(this.context, this));
        this.wizard.addPage(this.context.getLocalizedString(GeneralTab.titleKey), new GeneralTab(this.context, this));
        this.wizard.addPage(this.context.getLocalizedString(InternetTab.titleKey), new InternetTab(this.context, this));
        this.wizard.addPage(this.context.getLocalizedString(PluginsPanel.titleKey), new PluginsPanel(this.context, this));
        this.wizard.addPage(this.context.getLocalizedString(DropboxTab.titleKey), new DropboxTab(this.context, this));
        this.wizard.addPage(this.context.getLocalizedString(MasterPasswordPanel.titleKey), new MasterPasswordPanel(this.context, this));
        this.wizard.showIn(this, "Center");
        // Pages that are ConfigTab get refresh() before packing; the other pages are left as
        // built.
        for (AnimatedOptionPanel page : (Collection<AnimatedOptionPanel>) this.wizard.getPages()) {
            if (!(page instanceof ConfigTab)) continue;
            ((ConfigTab)page).refresh();
        }
        this.pack();
        Rectangle fittedPosition = ScreenUtils.placeOnScreen(new Point(centerX - this.getWidth() / 2, centerY - this.getHeight() / 2), this.getWidth(), this.getHeight());
        this.setBounds(fittedPosition);
        this.setMinimumSize(fittedPosition.getSize());
        this.setVisible(true);
    }

    /**
     * Merges the values of all pages, applies them directly to the live Properties instance, saves
     * and disposes. Unlike SettingsDialog.applyChanges, there is no copy, no validation step and
     * no exception handling here.
     */
    final void applySettings() {
        EnumMap<PreferenceKey, Object> values = (EnumMap<PreferenceKey, Object>)this.wizard.mergeValues();
        for (PreferenceKey key : values.keySet()) {
            // The master password arrives as a char array and is handed to setMasterPassword
            // instead of going through applyOption.
            if (key == PreferenceKey.MasterPassword) {
                this.context.setMasterPassword((char[])values.get(key));
                continue;
            }
            FileUtils.applyOption(key, values.get(key), this.context, this, Properties.getInstance());
        }
        SettingsStore.save(Properties.getInstance());
        // Plugins are started only when the saved settings enable them.
        if (Properties.getInstance().getActivePlugins()) {
            new Thread(new PluginActionTask(PluginAction.START, this.context)).start();
        }
        this.dispose();
    }

}
