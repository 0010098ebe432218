package de.sellatro.pwm;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the whole text of the search field when it gains the focus, so typing replaces it.
 */
class SelectAllOnFocus extends FocusAdapter {

	final MainFrame owner;

	SelectAllOnFocus(final MainFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void focusGained(final FocusEvent e) {
		owner.searchField.selectAll();
	}
}
