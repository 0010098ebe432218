package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** 
 * 	Asks for the name of a new security option and adds it to the EntryDetailsPanel instance.
 */
class OptionAddListener implements ActionListener {
	final EntryDetailsPanel detailPanel;

	OptionAddListener(final EntryDetailsPanel detailPanel) {
		this.detailPanel = detailPanel;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final String text = JOptionPane.showInputDialog(detailPanel.dialog, detailPanel.app.getLocalizedString("Input_Message_Add_Security_Option"), detailPanel.app.getLocalizedString("Input_Title_Add_Security_Option"), JOptionPane.QUESTION_MESSAGE);
		// Null means the dialog was cancelled, and empty names are ignored. An existing name has
		// its value reset to an empty string.
		if (text != null && !text.isEmpty()) {
			detailPanel.securityOptions.put(text, "");
			detailPanel.rebuildOptions();
		}
	}
}
