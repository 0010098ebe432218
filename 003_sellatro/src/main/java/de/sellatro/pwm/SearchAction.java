package de.sellatro.pwm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Search button action: searches for the text of the search field.
 */
class SearchAction implements ActionListener {

	final MainFrame owner;

	SearchAction(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		owner.context.resetIdleTimer();
		String text = owner.searchField.getText();
		// The hint shown in an empty field is no search text.
		if (text.equals(owner.context.getLocalizedString("TextField_Help_Search"))) {
			text = "";
		}
		owner.search(text);
	}
}
