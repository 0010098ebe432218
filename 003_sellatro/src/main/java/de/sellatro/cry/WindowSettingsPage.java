package de.sellatro.cry;

import de.sellatro.pwm.PasswordManager;

import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.border.EmptyBorder;

/**
 * Hosts a fixed set of settings sections and merges their values.
 */
public class WindowSettingsPage extends KeyActionPanel {

	private final PasswordManager context;
	private final SettingsDialog window;
	/**
	 * A list of all {@link SettingsPanel}s that are used on this dialog.
	 */
	private List sections = new ArrayList();

	public WindowSettingsPage(SettingsDialog window, PasswordManager context) {
		super(window);
		this.window = window;
		this.context = context;
		// Runs after context and window are assigned, because every section is built with them.
		buildSections();
	}

	/**
	 * Implements the cancel callback. Reloads all {@link SettingsPanel}s
	 */
	@Override
	public void onCancel() {
		// Cancelling reloads every section from the stored properties, which discards unapplied
		// edits.
		for (Iterator it = sections.iterator(); it.hasNext();) {
			SettingsPanel cur = (SettingsPanel) it.next();
			cur.loadValues();
		}
	}

	/**
	 * Constructs all sections and adds them to this panel.
	 */
	private void buildSections() {
		setLayout(new GridBagLayout());

		// construct window state section
		SaveWindowStateSettingsPanel savePanel = new SaveWindowStateSettingsPanel(context, window, PanelMode.SETTING,
				null);
		// Each section goes into both the list and the panel. Only sections in the list are
		// reloaded on cancel and collected by getValues.
		sections.add(savePanel);
		add(savePanel);

		// construct tray section
		TraySettingsPanel trayPanel = new TraySettingsPanel(context, window, PanelMode.SETTING, null);
		sections.add(trayPanel);
		add(trayPanel);

		// construct minimize section
		MinimizeByDragSettingsPanel byDragPanel = new MinimizeByDragSettingsPanel(context, window, PanelMode.SETTING,
				null);
		sections.add(byDragPanel);
		add(byDragPanel);

		// construct maximize section
		MaximizeByDropSettingsPanel byDropPanel = new MaximizeByDropSettingsPanel(context, window, PanelMode.SETTING,
				null);
		sections.add(byDropPanel);
		add(byDropPanel);

		// Insets are 10 pixels at the top, left and right, and none at the bottom.
		setBorder(new EmptyBorder(10, 10, 0, 10));
	}

	/**
	 * Collects the values from the individual {@link SettingsPanel}s
	 *
	 * @return the individual values
	 */
	@Override
	public Map getValues() {
		Map out = new EnumMap(PreferenceKey.class);

		for (Iterator it = sections.iterator(); it.hasNext();) {
			SettingsPanel cur = (SettingsPanel) it.next();
			// Sections are merged in build order, so a later section overwrites an earlier one
			// that uses the same key.
			out.putAll(cur.collectValues());
		}

		return out;
	}
}
