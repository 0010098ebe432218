package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;
import com.renvitor.swing.animation.AnimatedPanel.AnimationType;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;
import de.sellatro.pwm.form.helper.BoundedSpinnerModel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;

// Zeitpruefungsoptionen
public class AutoExpiryOptionsPanel extends SettingsPanel {

	/**
	 * Shown only while expiryCheckBox is selected. loadValues and AutoExpiryToggleListener keep
	 * the two in step.
	 */
	AnimatedPanel expiryPanel;  // Animiertes Panel für die Anzahl der Tage
	JSpinner expiryDaysSpinner; // Auswahl der Tage
	JCheckBox expiryCheckBox;   // Checkbox zum Aktivieren
        
	// Konstrukter der Startkonfiguration für einzeliges Panel
	public AutoExpiryOptionsPanel(PasswordManager passwordmanager, JDialog jdialog, PanelMode panelmode, ActionListener actionlistener) {
		// RUfe vorherigen Konstruktor auf
		super(passwordmanager, jdialog, panelmode, actionlistener);
		
		// Anordnung
		initComponents();
	}

	// Lädt die gespeicherten Einstellungen
	public void loadValues() {
		
		// Setze Button auf bereits gesetzt gewesen Wert
		expiryCheckBox.setSelected(Properties.getInstance().getAutoPassWordExpiry());
		// The day count is loaded even when expiry is off, so the spinner keeps the stored value
		// for when the feature is switched on.
		expiryDaysSpinner.setValue(Properties.getInstance().getPassWordExpiryDays());
        
                // Wenn die check box nicht selectiert wird und das panel sichtbar ist dann mache es unsichtbar
		if (!expiryCheckBox.isSelected() && expiryPanel.isVisible()) {
			// Compared against isVisible so that setVisible is only called on an actual change.
			expiryPanel.setVisible(false);
		// wenn die checkbox selektiert wird und es nicht sichtbar ist dann mache es sichtbar
		} else if (expiryCheckBox.isSelected() && !expiryPanel.isVisible()) {
			expiryPanel.setVisible(true);
		}
        
	}

	// Forme die Objekte an ihren passenden Positionen
	protected void initComponents() {

		// Neue Checkbox wird definiert
		expiryCheckBox = new JCheckBox();
		// Setze den Text zum Key 'Property_Option_Active'
		expiryCheckBox.setText(app.getLocalizedString("Property_Option_Active"));
		// Füge Interaktions Listern hinzu
		expiryCheckBox.addActionListener(new AutoExpiryToggleListener(this));

		// Erzeuge neues Zeitintervall
		expiryDaysSpinner = new JSpinner(new BoundedSpinnerModel(1, Integer.MAX_VALUE-1, app.getLocalizedString("Property_Days")));
		((DefaultEditor)expiryDaysSpinner.getEditor()).getTextField().setEditable(true); // Mache das Textfeld des Editors editierbar
		((DefaultEditor)expiryDaysSpinner.getEditor()).getTextField().addFocusListener(new ExpiryDaysFocusListener(this)); // Füge dem Textfeld den FocusListener hinzu

		// VereinerAnimatedPaneel
		expiryPanel = new AnimatedPanel();		// Erzeuge Animiertes Panel
		expiryPanel.setLayout(new BorderLayout()); // BorderLayout is the default content pane layout for JFrames, JIFs, JDialogs
		// enables support for an animated panel to be completely transparent.
		expiryPanel.setTransparencyOnAnimation(true); // In here aktiviert, nimmt es das was dahinter steht mit auf
		expiryPanel.setAnimationType(AnimationType.SlideAnimationFromRight); // ZeitabfragenShifte vom rechten rand
		// The spinner model is bounded to 1 .. Integer.MAX_VALUE - 1. Its text field is editable,
		// and the focus listener switches it between a bare number and a number with its unit.
		expiryPanel.add(expiryDaysSpinner, BorderLayout.CENTER); // setze Einstellungen in die Mitte
        	// Füge Panel zum Einstellungsmenü
		add(new InfoPanel(app, app.getLocalizedString("Property_Label_AutoExpiry_Description"), new LabeledPanel(expiryCheckBox, expiryPanel), app.getLocalizedString("Property_Label_AutoExpiry")));
	}

	// Sammelt die aktuellen Werte
	public Map collectValues() {
		// Erzeuge Map
		Map map = new EnumMap(PreferenceKey.class);
		// The day count is returned even when automatic expiry is switched off.
		map.put(PreferenceKey.PassWordExpiryDays, ((BoundedSpinnerModel)expiryDaysSpinner.getModel()).getIntValue());  // Anzahl der Tage
		map.put(PreferenceKey.AutoPassWordExpiry, expiryCheckBox.isSelected()); // Wenn die Checkbox gedrückt wurde
		return map;
	}

	/**
	 * Validiert die Inhalte dieses Panels
	 *
	 * @return true, falls die Inhalte gültig sind, ansonsten false
	 */
	public boolean validateInput() {
		// never fails validation
		return true;
	}

}
