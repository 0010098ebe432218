package de.sellatro.pwm;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Searches while the user types into the search field.
 */
class SearchFieldListener implements DocumentListener {

	final MainFrame owner;
	final String hint;

	SearchFieldListener(final MainFrame owner, final String hint) {
		super();
		this.owner = owner;
		this.hint = hint;
	}

	private void textChanged() {
		String text = owner.searchField.getText();
		// The hint shown in an empty field is no search text.
		if (text.equals(hint)) {
			return;
		}
		// An empty text returns to All; that is only wanted while the search results are shown,
		// not when the hint is removed on focus in another category.
		if (text.length() > 0 || owner.isShowingSearchResults()) {
			owner.context.resetIdleTimer();
			owner.search(text);
		}
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		textChanged();
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		textChanged();
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		textChanged();
	}
}
