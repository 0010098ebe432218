package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;
import com.renvitor.swing.animation.AnimatedPanel.AnimationType;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Settings for icon downloads. The delayed-download checkbox sits in an animated panel that is
 * shown only while at least one of the two icon checkboxes is selected.
 */
public class IconOptionsPanel extends SettingsPanel {
    JCheckBox entryIconCheckBox; // Checkbox für Eintragsicons.
    JCheckBox categoryIconCheckBox; // Checkbox für Kateorieicons.
    private JCheckBox delayedDownloadCheckBox; // Checkbox für das verzögerte laden der Icons.
    AnimatedPanel iconPanel; // Animierte Panel um Iconeinstellungen zusammen zu fassen.
    /**
     * Mirrors iconPanel's visibility so that setVisible is only called on a real change. It starts
     * true because a newly created panel is visible.
     */
    boolean iconPanelVisible = true; // Sichtbarkeit des Paneels.

    public IconOptionsPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener) {
        // Ruft Konstruktor auf.
        super(app, dialog, mode, listener);
        
        // Erzeuge die Panel
        initComponents();
    }

    /**
     * Lädt die Einstellungen.
     * Dabei wird das animierte Panel je nach Auswahl versteckt oder angezeigt.
     */
    @Override
    public void loadValues() {
        // Setzt die Gespeicherte Einstellung für den automatischen Favicon-Download
        entryIconCheckBox.setSelected(Properties.getInstance().getAutoFaviconDownload());
        // Setzt die Gespeicherte Einstellung für die Autosuche
        categoryIconCheckBox.setSelected(Properties.getInstance().getAutoLookForIcons());
        // Setzt die Gespeicherte Einstellung für den Delayedload
        delayedDownloadCheckBox.setSelected(Properties.getInstance().getDelayedDownload());

        // Setze die Sichtbarkeit des Icon-Panels
        // Wenn keine Checkbox selektiert ist und das Panel noch angezeigt wird
        if (!categoryIconCheckBox.isSelected() && !entryIconCheckBox.isSelected() && iconPanelVisible) {
            // Verstecke
            iconPanel.setVisible(false);
            // Notiere dies
            iconPanelVisible = false;
        } else if ((categoryIconCheckBox.isSelected() || entryIconCheckBox.isSelected()) && !iconPanelVisible) {
        	// wenn sich geändert hat hat und diese Änderung noch nicht angezeigt wurde
            // Zeige es an.
            iconPanel.setVisible(true);
            // Notiere dies
            iconPanelVisible = true;
        }
    }

    /**
     * Erzeugt Panels
     */
    @Override
    protected void initComponents() {
        // Interaktionslistener
        IconOptionsToggleListener toggleListener = new IconOptionsToggleListener(this);
        // Erzeuge die Checkbox für die Eintragsicons
        entryIconCheckBox = new JCheckBox();
        // Only the entry and category checkboxes drive the panel's visibility. The
        // delayed-download checkbox has no listener.
        entryIconCheckBox.addActionListener(toggleListener);
        entryIconCheckBox.setText(this.app.getLocalizedString("Property_Option_Icon_Entry"));

        // Erzeuge die Checkbox für die Kategorieicons
        categoryIconCheckBox = new JCheckBox();
        categoryIconCheckBox.setText(this.app.getLocalizedString("Property_Option_Icon_Category"));

        // Erzeuge die Checkbox für die den delayedDownload
        delayedDownloadCheckBox = new JCheckBox();
        delayedDownloadCheckBox.setText(this.app.getLocalizedString("Property_Option_Delayed"));

        // Füge interaktionslistern für kategorie Icons hinzu
        categoryIconCheckBox.addActionListener(toggleListener);

        iconPanel = new AnimatedPanel(); // Erzeuge die AnimatedPanel
        iconPanel.setLayout(new BorderLayout()); // Setze das Layout
        iconPanel.setTransparencyOnAnimation(true); // Erzeuge die Transparentz
        iconPanel.setAnimationType(AnimationType.SlideAnimationFromRight); // setze die Animation
        iconPanel.add(delayedDownloadCheckBox, BorderLayout.CENTER); // Füge die Checkbox zum iconPanel hinzu.

        // Panels
        JPanel p = new JPanel(new BorderLayout(100, 1)); // Erzeuge ein layoute

        // Erzeuge und füge 2 Panels hinzu.
        // Das Erste ist das LabeledPanel mit den beiden Icon-Checkboxen, links in p.
        p.add(
                new LabeledPanel(entryIconCheckBox, "North", categoryIconCheckBox, "South", new BorderLayout()),
                BorderLayout.WEST);
        // Das zweite ist das iconPanel.
        p.add(iconPanel, BorderLayout.CENTER);

        // Erzeuge ein InfoPanel mit einem Beschreibungstext, dem Panel p
        // und einem Label Namen (Icon Herunterladen).
        this.add(new InfoPanel(this.app, this.app.getLocalizedString("Property_Label_Icon_Download_Description"), p, this.app.getLocalizedString("Property_Label_Icon_Download")));
    }

    /**
     * Sammelt die Werte
     *
     * @return die Werte
     */
    @Override
    public Map collectValues() {
        // Erzeuge eine EnumMap mit dem Key PreferenceKey.x
        Map map = new EnumMap(PreferenceKey.class);

        // Setze die werte
        map.put(PreferenceKey.AutoFaviconDownload, entryIconCheckBox.isSelected());
        map.put(PreferenceKey.AutoLookForIcons, categoryIconCheckBox.isSelected());
        // This value is returned even while its checkbox is hidden.
        map.put(PreferenceKey.DelayedDownload, delayedDownloadCheckBox.isSelected());

        return map;
    }

    /**
     * Validiert die Eingaben
     *
     * @return immer true
     */
    @Override
    public boolean validateInput() {
        return true;
    }
}
