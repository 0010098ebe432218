package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Dictionary;
import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class ClearHashOptionsPanel extends SettingsPanel
{
	private JSlider hoursSlider;
	
	/* 
	 * Konstruktor mit übergeben variablen
	 */
	public ClearHashOptionsPanel(PasswordManager app, JDialog dialog, PanelMode mode, ActionListener listener) {
		
        super(app, dialog, mode, listener);
        // Erzeugt dann gleich seine Komponenten
        initComponents();
	}

	/**
	 * Maps the stored hours to a slider position. An hour count that matches no ClearHashTime
	 * shows as CLOSE, and saving afterwards writes 0.
	 */
	public void loadValues() {
		
		// Wandle die gespeicherten Stunden in die Sliderposition um
		hoursSlider.setValue(ClearHashTime.fromHours(Properties.getInstance().getClearPluginCookiesAfterHours()).getCode());
	}

	protected void initComponents() {
		
		// Erzeuge Slider Bereich von 0-3 (Schließen, 3 Tage, wöchentlich, zweiwöchentlich)
		hoursSlider = new JSlider(0,3);
		// Setze Einheiten
		hoursSlider.setMajorTickSpacing(1);
		// function which represents the tick value
		hoursSlider.setPaintTicks(true);
		hoursSlider.setPaintLabels(true);
		hoursSlider.setSnapToTicks(true);
		// Labels each slider position from 0 to 3 with the localized name of the ClearHashTime
		// that has that code.
		Dictionary labelTable = new Hashtable();
		// Gehe alle ClearHashTime-Werte durch
		for (ClearHashTime clearHashTime : ClearHashTime.values()) {
			// Beschriftung für die jeweilige Sliderposition
			labelTable.put(clearHashTime.getCode(), new JLabel(app.getLocalizedString(clearHashTime.getLabelKey())));
		}
		//Verknüpft das Labeltable mit unserem HoursSlider
		hoursSlider.setLabelTable(labelTable);
		
		JPanel p = new JPanel(new BorderLayout(0, 5));
		p.add(hoursSlider, BorderLayout.CENTER);
		add(new InfoPanel(app, app.getLocalizedString("Property_Label_ClearHashs_Description"), p, app.getLocalizedString("Property_Label_ClearHashs")));
	}

	public Map collectValues() {
		
		// fromCode cannot throw here as long as the slider's range 0..3 matches the codes in
		// ClearHashTime.
		Map map = new EnumMap(PreferenceKey.class);
		// fromCode liest aktuelle hoursSlider Value statt gespeicherte Daten
		map.put(PreferenceKey.ClearHashTime, ClearHashTime.fromCode(hoursSlider.getValue()).getHours());
		// Und gebe das dann an Property weiter
		return map;
	}

	// Es werden keine kontrollen gemacht, da nicht eintragbar
	// Nur int Werte, daher kann nichts unrechtmäßig ankommen
	public boolean validateInput() {
		
        return true;
	}

}
