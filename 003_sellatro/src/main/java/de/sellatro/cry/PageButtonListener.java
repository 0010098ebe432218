/*
 * Step-button listener for the three-page layout; it turns its 1-based page number into goToPage's
 * 0-based index.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageButtonListener implements ActionListener {
	
	final int pageNumber;
	final NavigationPanel panel;
	
	PageButtonListener(NavigationPanel panel, int pageNumber) {
		this.panel = panel;
		this.pageNumber = pageNumber;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.goToPage(pageNumber - 1);
	}
}
