package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;
import com.renvitor.swing.animation.AnimatedPanel.AnimationType;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Master switch for the internet features. Its sub-panels are loaded, collected and validated
 * through subPanels. Collecting and validating skip them entirely while the switch is off.
 */
public class InternetOptionsPanel extends SettingsPanel {

    JCheckBox internetOptionsCheckBox; // Checkbox
    AnimatedPanel internetPanel; // Animated Panel um einstellungen des Internetausgeklappt darzustellen
    /**
     * Holds every sub-panel in the order it was added. Each sub-panel is created with a null
     * listener.
     */
    private List subPanels = new ArrayList();	// Liste an Panels

    public InternetOptionsPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener) {
        // Gebe variablen Dem Konstruktur übergebenen variablen
        super(app, dialog, mode, listener);
        
        // Erzeuge die Panels
        initComponents();
    }

    /**
     * The loop below has an empty body: each sub-panel's loadValues runs in the update clause.
     * Sub-panels are loaded even when the switch is off.
     */
    public void loadValues() {
        // Setze die Checkbox wenn aktuelle Internetoptionen auch gespeichert sind
        internetOptionsCheckBox.setSelected(Properties.getInstance().getInternetOptionsActive());
        // und lade nun alle Subpanels um deren Attribute zu holen
        for(Iterator iterator = subPanels.iterator(); iterator.hasNext(); ((SettingsPanel) iterator.next()).loadValues())
            ;
        // Wenn der Button nicht selektiert wird und das Animated Panel noch sichtbar ist
        if (!internetOptionsCheckBox.isSelected() && internetPanel.isVisible()) {
        	// verstecke es
            internetPanel.setVisible(false);
        } else if (internetOptionsCheckBox.isSelected() && !internetPanel.isVisible()) {
        	// wenn es nicht sichtbar ist aber selektiert wurde
            internetPanel.setVisible(true); // Zeige es an.
        }
    }

    // Erzeuge Panel um alle Komponenten zusammen zu fassen
    protected void initComponents() {
        // Neues GridAnimatedPanel als animiertes Panel
        internetPanel = new GridAnimatedPanel(this);
        // GridAnimatedPanel.add puts each added sub-panel in its own row of this layout.
        internetPanel.setLayout(new GridBagLayout()); // Layout festlegen
        internetPanel.setTransparencyOnAnimation(true); // Transparentz erzeugen
        internetPanel.setAnimation(AnimationType.Custom, new VerticalScaleAnimation()); // verwende eigennamige Animation
        internetPanel.setAnimationType(AnimationType.Custom); // Setze die angegebene Animation ein

        JPanel p = new JPanel(new BorderLayout(5, 5)); // erzeuge ein Panel mit Abständen von 5
        p.add(internetPanel, BorderLayout.CENTER); // setze unser Animiertes Panel in die Mitte
        add(new InfoPanel(app, app.getLocalizedString("Property_Label_Internet_Description"), p, app.getLocalizedString("Property_Label_Internet"))); // Erzeuge ein InfoPanel

        internetOptionsCheckBox = new JCheckBox(app.getLocalizedString("Property_Option_Active")); // Erzeuge eine Checkbox mit dem label Property_Option_Active
        internetOptionsCheckBox.addActionListener(new InternetOptionsToggleListener(this)); // Füge Interaktionslistener hinzu
        p.add(internetOptionsCheckBox, BorderLayout.NORTH); // Füge die Checkbox im flexiblen Panse hizu
        AutoVersionCheckPanel autoVersionCheckPanel = new AutoVersionCheckPanel(app, dialog, mode, null); // Erzeuge den Updatechecker
        subPanels.add(autoVersionCheckPanel); // Füge den Updatechecker den Subpanels hinzu
        internetPanel.add(autoVersionCheckPanel); // Füge den Updatechecker dem animierten Panel hinzu

        IconOptionsPanel iconOptionsPanel = new IconOptionsPanel(app, dialog, mode, null); // Erzeuge IconOptionen
        subPanels.add(iconOptionsPanel); // Füge IconOptionen Subpanels hinzu
        internetPanel.add(iconOptionsPanel); // Füge die IconOption dem animierten Panel hinzu

        // The Dropbox panel exists only in SETTING mode, so its values are only collected and
        // validated in that mode.
        if (mode == PanelMode.SETTING) { // Wenn mode gleich PanelMode.SETTING ist

            DropboxPanel dropboxPanel = new DropboxPanel(app, dialog, mode, null); // Erzeuge DropboxOptionen
            subPanels.add(dropboxPanel); // Füge Subpanel DropboxenOptionen hinzu
            internetPanel.add(dropboxPanel); // Füge die DropboxOptionen dem animierten Panel hinzu
        }
    }

    /**
     * Liefert die aktuellen Werte im Formular
     *
     * @return Werte im Formular
     */
    public Map collectValues() {
        Map map = new EnumMap(PreferenceKey.class); // Erzeuge eine Map mit enumartiger Struktur, um unsere Inforamtionen dort einzugeben
        // Setze die Variable KEy zum boolschen wert der Variable internetOptionsCheckBox
        map.put(PreferenceKey.InternetOptionsActive, Boolean.valueOf(internetOptionsCheckBox.isSelected()));

        // With the switch off, only InternetOptionsActive is returned. Sub-panel maps are merged
        // in order, so a later panel would overwrite a key shared with an earlier one.
        if (internetOptionsCheckBox.isSelected()) { // Wenn checkbox Internet gewählt ist dann iterator

            for (Iterator iterator = subPanels.iterator(); iterator.hasNext();) { // Gehe alle Subpanels durch
                SettingsPanel settingspanel = (SettingsPanel) iterator.next(); // iterator wird auf jeweils folgendes Objekt gesetzt. settingspanel erzeugt
                map.putAll(settingspanel.collectValues()); // übernehme die Werte des Subpanels in die map
            }

        }
        return map; // gebe die map zurück
    }

    /**
     * Validiert die Inhalte dieses Panels
     *
     * @return true, falls die Inhalte gültig sind, ansonsten false
     */
    public boolean validateInput() {
        // Sub-panels are checked only while the switch is on. The first failing panel ends the
        // check.
        if (internetOptionsCheckBox.isSelected()) {
            for (Iterator iterator = subPanels.iterator(); iterator.hasNext();) {
                SettingsPanel settingspanel = (SettingsPanel) iterator.next();
                if (!settingspanel.validateInput()) {
                    return false;
                }

            }

        }
        return true;
    }


    /**
     * Sends this panel's listener a synthetic event whose source is the checkbox, with ID 0 and an
     * empty command.
     */
    public void triggerToggle() {
        listener.actionPerformed(new ActionEvent(internetOptionsCheckBox, 0, ""));
    }

}
