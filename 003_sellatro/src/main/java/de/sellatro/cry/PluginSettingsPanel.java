/*
 * Settings panel for browser plugins. A checkbox switches plugins on, and beneath it an animated
 * panel holds two nested option panels that is visible only while the box is ticked. A second
 * section holds four browser buttons that share one BrowserLinkListener. loadValues forwards to
 * both nested panels and then syncs the checkbox and the visibility, while collectValues and
 * validateInput consult only the clear-hash panel, and only when plugins are active.
 */
package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class PluginSettingsPanel extends SettingsPanel {
    JCheckBox activeCheckBox;
    /**
     * Read by ToggleVisibilityListener, which sets this panel's visibility from activeCheckBox on
     * each click.
     */
    AnimatedPanel pluginsAnimatedPanel;
    private ClearHashOptionsPanel clearHashOptionsPanel;
    private PluginRightsOptionsPanel pluginRightsOptionsPanel;

    public PluginSettingsPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener) {
        super(app, dialog, mode, listener);
        initComponents();
    }

    @Override
    public void loadValues() {
        clearHashOptionsPanel.loadValues();
        pluginRightsOptionsPanel.loadValues();
        activeCheckBox.setSelected(Properties.getInstance().getActivePlugins());

        // Visibility is changed only when it differs from the checkbox, so a panel already in the
        // right state is not set again.
        if (!activeCheckBox.isSelected() && pluginsAnimatedPanel.isVisible()) {
            pluginsAnimatedPanel.setVisible(false);
        } else if (activeCheckBox.isSelected() && !pluginsAnimatedPanel.isVisible()) {
            pluginsAnimatedPanel.setVisible(true);
        }
    }

    @Override
    protected void initComponents() {
        pluginsAnimatedPanel = new AnimatedListPanel(this);
        // AnimatedListPanel places its children with GridBagConstraints, so the GridBagLayout must
        // be in place before any child is added.
        pluginsAnimatedPanel.setLayout(new GridBagLayout());
        pluginsAnimatedPanel.setTransparencyOnAnimation(true);
        pluginsAnimatedPanel.setAnimation(AnimatedPanel.AnimationType.Custom, new VerticalScaleAnimation());
        pluginsAnimatedPanel.setAnimationType(AnimatedPanel.AnimationType.Custom);


        JPanel pnlPlugin = new JPanel(new BorderLayout(5, 5));

        pnlPlugin.add(pluginsAnimatedPanel, BorderLayout.CENTER);
        add(new InfoPanel(app, app.getLocalizedString("Property_Label_Plugin_Description"), pnlPlugin, app.getLocalizedString("Property_Label_Plugin")));

        activeCheckBox = new JCheckBox();
        activeCheckBox.setText(app.getLocalizedString("Property_Option_Active"));
        activeCheckBox.addActionListener(new ToggleVisibilityListener(this));

        //First plugin
        clearHashOptionsPanel = new ClearHashOptionsPanel(app, dialog, mode, null);
        pluginsAnimatedPanel.add(clearHashOptionsPanel);

        //Second plugin
        pluginRightsOptionsPanel = new PluginRightsOptionsPanel(app, dialog, mode, null);
        pluginsAnimatedPanel.add(pluginRightsOptionsPanel);

        //END OF PLUGINS

        pnlPlugin.add(activeCheckBox, BorderLayout.NORTH);

        // A single row of four cells; the buttons appear in the order they are added below, not
        // the order in which they are created.
        JPanel pnlIntegrated = new JPanel(new GridLayout(1, 4));
        JButton btnChrome = new JButton(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/logo_chrome.png", 32, 32)));
        JButton btnIE = new JButton(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/logo_ie.png", 32, 32)));
        JButton btnFirefox = new JButton(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/logo_firefox.png", 32, 32)));
        JButton btnSafari = new JButton(new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/logo_safari.png", 32, 32)));
        ActionListener linkListener = new BrowserLinkListener(this, btnChrome, btnIE, btnFirefox, btnSafari);

        btnChrome.addActionListener(linkListener);
        btnFirefox.addActionListener(linkListener);
        btnSafari.addActionListener(linkListener);
        btnIE.addActionListener(linkListener);

        pnlIntegrated.add(btnChrome);
        pnlIntegrated.add(btnFirefox);
        pnlIntegrated.add(btnSafari);
        pnlIntegrated.add(btnIE);

        add(new InfoPanel(app, app.getLocalizedString("Property_Label_Plugin_Supported_Description"), pnlIntegrated, app.getLocalizedString("Property_Label_Plugin_Supported")), BorderLayout.NORTH);
    }

    @Override
    public Map collectValues() {
        Map result = new EnumMap<>(PreferenceKey.class);

        // ActivePlugins is always stored. The clear-hash values are merged only while plugins are
        // active, so switching them off leaves those keys out, and the rights panel adds nothing
        // here.
        result.put(PreferenceKey.ActivePlugins, activeCheckBox.isSelected());
        if (activeCheckBox.isSelected()) {
            result.putAll(clearHashOptionsPanel.collectValues());
        }

        return result;
    }

    @Override
    public boolean validateInput() {
        // When plugins are off, the hidden clear-hash input is not checked and validation passes.
        if (activeCheckBox.isSelected()) {
            return (clearHashOptionsPanel.validateInput());
        }

        return true;
    }
}
