/*
 * Selects the search result at a fixed index: clicking its button passes that icon from the
 * IconSearchTask list to selectIcon, which closes the popup.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IconSelectListener implements ActionListener {
	final int index;
	final IconFinderPopup popup;

	IconSelectListener(IconFinderPopup dialog, int i) {
		this.popup = dialog;
		this.index = i;
	}

	public void actionPerformed(ActionEvent arg0) {
		popup.selectIcon(popup.iconFinder.getIcons().get(index));
	}
}
