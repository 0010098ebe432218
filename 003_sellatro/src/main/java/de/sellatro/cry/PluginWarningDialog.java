package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.form.helper.HelpButton;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * Dialog displaying a warning about a plugin and asking the user to confirm it
 * 
 */
public class PluginWarningDialog extends JDialog {

    private PasswordManager app;
    /**
     * Read through isConfirmed after the dialog closes. It starts false, so closing with Escape or
     * the window button counts as not confirmed.
     */
    boolean confirmed;
    private String pluginName;

    /**
     * Create a new instance of this dialog and display it
     * 
     * @param owner      the parent window, the dialog will be displayed above this
     *                   window
     * @param app        the library, that is associated with the currently opened
     *                   file
     * @param x          the x-position of the middle of the dialog
     * @param y          the y-position of the middle of the dialog
     * @param plugin     the name of the plugin
     */
    public PluginWarningDialog(Frame owner, PasswordManager app, int x, int y, String plugin) {
        // Modal, and buildLayout ends with setVisible(true). The constructor blocks until the user
        // answers, so isConfirmed can be read as soon as it returns.
        super(owner, app.getLocalizedString("Plugin_Warning_Title"), true);
        this.confirmed = false;
        this.app = app;
        // Capitalises the first letter, e.g. "sync" becomes "Sync". A null or empty name is shown
        // as "???".
        if (plugin != null && plugin.length() > 0) {
            this.pluginName = plugin.substring(0, 1).toUpperCase() + plugin.substring(1);
        } else {
            this.pluginName = "???";
        }
        buildLayout(x, y);
    }

    /**
     * Create a new instance of this dialog and display it
     * 
     * @param owner      the parent window, the dialog will be displayed above this
     *                   window
     * @param app        the library, that is associated with the currently opened
     *                   file
     * @param plugin     the name of the plugin
     */
    public PluginWarningDialog(Frame owner, PasswordManager app, String plugin) {
        // Centres the dialog on the owner frame.
        this(owner, app, owner.getX() + owner.getWidth() / 2, owner.getY() + owner.getHeight() / 2, plugin);
    }

    /**
     * This method is used to initialize the layout of the dialog
     * 
     * @param x the x-position of the middle of the dialog
     * @param y the y-position of the middle of the dialog
     */
    private void buildLayout(int x, int y) {
        // Dispose the dialog when it is closed
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        setLayout(new BorderLayout());

        // Create and register the escape key listener to the dialog
        ActionListener escapeListener = new PluginWarningEscapeListener(this, this);
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        getRootPane().registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        JPanel outerPanel = new JPanel(new BorderLayout());
        outerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        add(outerPanel, BorderLayout.CENTER);

        // Display a warning text
        String warningText = app.getLocalizedString("Plugin_Warning").replace("%s", pluginName);
        // The option pane supplies only the warning icon and the message layout.
        JOptionPane optionPane = new JOptionPane(warningText, JOptionPane.WARNING_MESSAGE);
        // An empty options array removes the option pane's own buttons, so only the Yes and No
        // buttons below answer the dialog.
        optionPane.setOptions(new Object[] {});
        outerPanel.add(optionPane, BorderLayout.CENTER);

        JButton confirm = new JButton(app.getLocalizedString("Button_Yes"));
        confirm.setMnemonic(app.getMnemonic("Button_Yes"));
        confirm.addActionListener(new ConfirmListener(this, this));
        JButton cancel = new JButton(app.getLocalizedString("Button_No"));
        cancel.setMnemonic(app.getMnemonic("Button_No"));
        cancel.addActionListener(new DeclineListener(this, this));
        HelpButton help = new HelpButton(app, "Dialog_Plugin", this);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.add(help);
        buttonPanel.add(Box.createHorizontalGlue());
        // "No" is placed before "Yes".
        buttonPanel.add(cancel);
        buttonPanel.add(confirm);
        outerPanel.add(buttonPanel, BorderLayout.SOUTH);

        pack();

        // Calculate and set the bounds
        Rectangle bounds = ScreenUtils.placeOnScreen(new Point(x - getWidth() / 2, y - getHeight() / 2), getWidth(),
                getHeight());
        setBounds(bounds);
        setMinimumSize(bounds.getSize());

        setVisible(true);
    }

    /**
     * If the user clicked the "Yes"-button
     * 
     * @return {@code true}, if the user clicked the "Yes"-button, {@code false}
     *         otherwise
     */
    public boolean isConfirmed() {
        // Only meaningful once the modal dialog has closed.
        return confirmed;
    }

    @Override
    protected void processWindowEvent(WindowEvent event) {
        // Redeclared so the listeners of this package may close the dialog
        super.processWindowEvent(event);
    }
}
