/*
 * Tray settings section: an on/off checkbox above an animated container of nested sections, which
 * here holds one minimize-to-tray section. loadValues sets the box, reloads each nested section
 * and syncs the container's visibility. collectValues and validateInput consult nested sections
 * only while the box is checked, and the checkbox listener toggles visibility too.
 */
package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;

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

public class TraySettingsPanel extends SettingsPanel {

    /**
     * Package-visible, together with the container below, so TrayEnabledListener can read the box
     * and show or hide the container.
     */
    JCheckBox enableCheckBox;
    AnimatedPanel subPanelContainer;
    /**
     * Nested sections are tracked apart from the container, so load, collect and validate can
     * iterate over them.
     */
    private List subPanels;



    public TraySettingsPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener) {
        super(app, dialog, mode, listener);
        // Created before initComponents, which adds the nested section to it.
        subPanels = new ArrayList();
        initComponents();
    }

    @Override
    protected void initComponents() {

        subPanelContainer= new TrayAnimatedPanel(this);
        subPanelContainer.setLayout(new GridBagLayout());
        subPanelContainer.setTransparencyOnAnimation(true);
        // Registers the custom vertical-scale animation for the Custom type, then makes Custom the
        // active type.
        subPanelContainer.setAnimation(AnimatedPanel.AnimationType.Custom, new VerticalScaleAnimation());
        subPanelContainer.setAnimationType(AnimatedPanel.AnimationType.Custom);

        JPanel panel = new JPanel(new BorderLayout(5,5));
        panel.add(subPanelContainer, BorderLayout.CENTER);

        InfoPanel info = new InfoPanel(app,
                app.getLocalizedString("Property_Label_Tray_Description"),
                panel,
                app.getLocalizedString("Property_Label_Tray"));

        add(info);

        enableCheckBox = new JCheckBox(app.getLocalizedString("Property_Option_Active"));
        enableCheckBox.addActionListener(new TrayEnabledListener(this));
        // The checkbox goes into the same JPanel that was handed to the info panel, so it appears
        // above the container even though it is added afterwards.
        panel.add(enableCheckBox, BorderLayout.NORTH);

        // The nested section reuses this panel's dialog and mode but gets a null listener.
        MinimizeToTraySettingsPanel trayPanel = new MinimizeToTraySettingsPanel(app, dialog, mode, null);
        subPanels.add(trayPanel);
        subPanelContainer.add(trayPanel);
    }

    @Override
    public void loadValues() {

        // Tray enabled / disabled
        enableCheckBox.setSelected(Properties.getInstance().getTrayEnabled());

        // Load the subpanels values
        for (Iterator it = subPanels.iterator(); it.hasNext();) {
            SettingsPanel subPanel = (SettingsPanel) it.next();
            subPanel.loadValues();
        }

        if(!enableCheckBox.isSelected() && subPanelContainer.isVisible())
            subPanelContainer.setVisible(false);
        else if(enableCheckBox.isSelected() && !subPanelContainer.isVisible())
            subPanelContainer.setVisible(true);

    }

    @Override
    public Map collectValues() {
        Map result = new EnumMap(PreferenceKey.class);
        result.put(PreferenceKey.TrayEnabled, enableCheckBox.isSelected());

        // With the box unchecked the map holds only TrayEnabled=false, and MinimizeToTray is
        // absent. With the box checked both keys are present.
        if(enableCheckBox.isSelected())
            // Collect values of the subpanels
            for (Iterator it = subPanels.iterator(); it.hasNext();) {
                SettingsPanel subPanel = (SettingsPanel) it.next();
                result.putAll(subPanel.collectValues());
            }

        return result;
    }

    @Override
    public boolean validateInput() {

        // While tray support is off, nested sections cannot fail validation.
        if(enableCheckBox.isSelected())
            // Validate subpanels
            for (Iterator it = subPanels.iterator(); it.hasNext();) {
                SettingsPanel subPanel = (SettingsPanel) it.next();
                // Stops at the first nested section that fails.
                if(!subPanel.validateInput())
                    return false;
            }

        return true;
    }
}
