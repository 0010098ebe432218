package de.sellatro.cry;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.Map;

import javax.swing.JDialog;

import de.sellatro.pwm.PasswordManager;

/**
 * Base for the configuration dialog's tabs. Subclasses supply refresh and getValues, and the shown
 * subclasses key their values by PreferenceKey.
 */
public abstract class ConfigTab extends AnimatedOptionPanel {

    /**
     * The reference to the main application.
     */
    protected final PasswordManager app;

    /**
     * The dialog containing this panel.
     */
    protected final JDialog dialog;

    public ConfigTab(PasswordManager app, JDialog dialog) {
        this.app = app;
        this.dialog = dialog;
    }

    /**
     * Adds the specified {@link Component} to this panel. The layout constraints place it at the top of the panel
     * and stretch it horizontally over the available width.
     *
     * @param component The {@link Component} to add.
     * @return The {@link Component} that was added.
     */
    @Override
    public Component add(Component component) {
        // Only the one-argument add is overridden. Subclasses that use BorderLayout call
        // add(component, constraint) and bypass these constraints.
        final GridBagConstraints constraints = new GridBagConstraints();
        // A fixed gridx of 0 with the default relative gridy stacks components in one column, in
        // call order.
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        super.add(component, constraints);
        return component;
    }

    /**
     * Reloads the values in this panel.
     */
    public abstract void refresh();

    /**
     * Returns the user-specified values on this configuration tab.
     *
     * @return A {@link Map} containing the configuration values the user specified on this tab.
     */
    @Override
    public abstract Map getValues();
}
