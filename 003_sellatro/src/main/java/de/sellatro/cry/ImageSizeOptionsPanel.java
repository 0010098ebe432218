package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionListener;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JSlider;

// Slider als Panel eingebettet
public class ImageSizeOptionsPanel extends SettingsPanel {

	
	/**
	 * Range is 16 to 32. Major ticks at 16, 20, 24, 28 and 32 carry the labels. Snapping to the
	 * minor ticks of 1 still allows every integer in between.
	 */
	private JSlider imageSizeSlider;

	public ImageSizeOptionsPanel(PasswordManager passwordmanager, JDialog jdialog, PanelMode panelmode, ActionListener actionlistener) {
		// Rufe Vorgänger Konstruktor auf
		super(passwordmanager, jdialog, panelmode, actionlistener);
		// Rufe Optionerzeuger auf
		initComponents();
	}

	public void loadValues() {
		// Lese die gespeicherte Bildgröße ein
		Integer integer = Properties.getInstance().getImageSize();
		// Kein Wert gespeichert, verwende die Standardgröße
		if (integer == null) {
			// 16 is the slider's minimum. A stored value outside 16..32 is clamped by the slider's
			// model.
			integer = 16;
		}
		// Setze dem "Input"Objekt die neuen Größen
		imageSizeSlider.setValue(integer);
	}

	// Fasse Optionen zusammen
	protected void initComponents() {
		// Erzeuge das Slideritem
		imageSizeSlider = new JSlider(16, 32);		// Erzeuge ein Slider von 16-32
		imageSizeSlider.setMajorTickSpacing(4);		// Hauptstriche alle 4
		imageSizeSlider.setMinorTickSpacing(1);		// erzeuge unterpunkte
		imageSizeSlider.setPaintTicks(true);		// Zeichne die Striche
		// painLabels zeigt, ob die slider das Label Mutivalue anzeigend umsetzt oder nicht
		imageSizeSlider.setPaintLabels(true);
		// eindeutige positionierung am einzelwert
		imageSizeSlider.setSnapToTicks(true);

		// erzeuche Information und zeige es an
		add(new InfoPanel(app, app.getLocalizedString("Property_Label_ImageSize_Description"), imageSizeSlider, app.getLocalizedString("Property_Label_ImageSize")));
	}

	// hole aktuelle Daten
	public Map collectValues() {
		// Erzeuge eine EnumMap
		Map map = new EnumMap(PreferenceKey.class);
		// Setze den Wert in die Map
		map.put(PreferenceKey.ImageSize, imageSizeSlider.getValue());
		return map;
	}

	/**
	 * Validiert die Inhalte dieses Panels
	 *
	 * @return true, falls die Inhalte gültig sind, ansonsten false
	 */
	public boolean validateInput() {
		// haben ein Slider, daher nicht von belangen
		return true;
	}

}
