/*
 * Security settings page combining four sections: clipboard time, time till lock, auto-save lock
 * and lock PIN. Each section is added to the grid-bag layout and to a list. Cancel reloads every
 * listed section from stored properties, and getValues merges their maps into one PreferenceKey
 * enum map. Sections are built in SETTING mode with a null listener.
 */
package de.sellatro.cry;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.border.EmptyBorder;

import de.sellatro.pwm.PasswordManager;

public class SecuritySettingsPage extends KeyActionPanel {

    private final PasswordManager application;
    private final SettingsDialog settings;
    /**
     * Initialized at declaration, which runs after super(dlg) and before layoutPanel, so the list
     * exists when sections are added.
     */
    private List sections = new ArrayList();

    public SecuritySettingsPage(SettingsDialog dlg, PasswordManager application) {

        super(dlg);
        this.settings = dlg;
        this.application = application;
        layoutPanel();
    }

    @Override
    public void onCancel() {

        SettingsPanel panel;

        // Reloading restores what is stored, so edits made since opening are dropped.
        for (Iterator it = sections.iterator(); it.hasNext();) {
            panel = (SettingsPanel) it.next();
            panel.loadValues();
        }
    }

    private void layoutPanel() {

        setLayout(new GridBagLayout());

        // clipboard time
        ClipboardTimeSettingsPanel clipboardPanel = new ClipboardTimeSettingsPanel(application, settings, PanelMode.SETTING, null);
        // Each section is registered in the list as well as the panel, so cancel and getValues
        // reach it.
        sections.add(clipboardPanel);
        add(clipboardPanel);

        // time till lock
        TimeTillLockPanel timeTillLockPanel = new TimeTillLockPanel(application, settings, PanelMode.SETTING, null);
        sections.add(timeTillLockPanel);
        add(timeTillLockPanel);

        // autolock
        AutoSaveLockPanel autoLock = new AutoSaveLockPanel(application, settings, PanelMode.SETTING, null);
        sections.add(autoLock);
        add(autoLock);

        // lock pin code
        LockPinCodeSettingsPanel pinCode = new LockPinCodeSettingsPanel(application, settings, PanelMode.SETTING, null);
        sections.add(pinCode);
        add(pinCode);

        setBorder(new EmptyBorder(10, 10, 0, 10));
    }

    @Override
    public Map getValues() {
        Map values = new EnumMap(PreferenceKey.class);
        SettingsPanel panel;
        for (Iterator it = sections.iterator(); it.hasNext();) {
            panel = (SettingsPanel) it.next();
            // Sections are merged in layout order, and a repeated key keeps the later value.
            values.putAll(panel.collectValues());
        }
        return values;
    }
}
