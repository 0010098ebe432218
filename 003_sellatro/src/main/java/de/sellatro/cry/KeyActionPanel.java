/*
 * Binds Escape to the dialog's requestClose and Enter to its pressSaveButton, active whenever
 * focus is inside this panel. Subclasses supply onCancel and their values.
 */
package de.sellatro.cry;

import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public abstract class KeyActionPanel extends BasePanel {
	public KeyActionPanel(SettingsDialog d) {
        //Register Escape and Enter as hotkeys for cancel and confirm
        CancelAction  cancel	 = new CancelAction(this, d);
        ConfirmAction confirm = new ConfirmAction(this, d);
        // The false onKeyRelease flag makes both actions fire on key press rather than release.
        KeyStroke ESC  = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        KeyStroke ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        this.registerKeyboardAction(cancel, ESC, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        this.registerKeyboardAction(confirm, ENTER, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public abstract void onCancel();
	
	public abstract Map getValues();
}
