/*
 * Removes one security option, fixed by its key at construction, from detailPanel.securityOptions,
 * then has the panel rebuild its option rows.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * 	Removes an option from an EntryDetailsPanel instance.
 */
class OptionRemoveListener implements ActionListener {
	final String key;
	final EntryDetailsPanel detailPanel;
	
	OptionRemoveListener(final EntryDetailsPanel detailPanel, final String key) {
		this.detailPanel = detailPanel;
		this.key = key;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		detailPanel.securityOptions.remove(key);
		detailPanel.rebuildOptions();
	}
}
