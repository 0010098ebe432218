package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Enables the Dropbox pages of the wizard exactly while the internet options are switched on.
 */
class InternetPanelListener implements ActionListener {

	final InternetTab tab;

	InternetPanelListener(InternetTab tab) {
		this.tab = tab;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The source is the internet options check box, on a click and on triggerToggle alike.
		boolean active = ((AbstractButton) e.getSource()).isSelected();
		tab.getListener().onResult(new NavigationRequest(tab, new ClassFlagPair(DropboxTab.class, active)));
	}
}
