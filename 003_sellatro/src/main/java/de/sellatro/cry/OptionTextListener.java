/*
 * On every key release, copies the field's current text into detailPanel.securityOptions under a
 * fixed key, so the map follows typing with no separate save step.
 */
package de.sellatro.cry;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/** 
 * 	Listen to text entries of a security option inside an EntryDetailsPanel instance.
 */
class OptionTextListener extends KeyAdapter {
	final String key;
	final JTextField field;
	final EntryDetailsPanel detailPanel;
	
	OptionTextListener(final EntryDetailsPanel detailPanel, final String key, final JTextField field) {
		this.detailPanel = detailPanel;
		this.key = key;
		this.field = field;
	}
	
	@Override
	public void keyReleased(final KeyEvent e) {
		super.keyReleased(e);
		// put replaces the value stored earlier under this key, so only the latest text is kept.
		detailPanel.securityOptions.put(key, field.getText());
	}
}
