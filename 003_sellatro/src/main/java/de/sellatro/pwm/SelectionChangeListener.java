package de.sellatro.pwm;

import de.sellatro.pwm.data.Category;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the entries of the category selected in the category list.
 */
class SelectionChangeListener implements ListSelectionListener {

	final MainFrame window;

	SelectionChangeListener(final MainFrame window) {
		super();
		this.window = window;
	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		// While an entry is dragged over the list, the selection only marks the drop target.
		if (e.getValueIsAdjusting() || window.draggingEntry) {
			return;
		}
		Object value = window.categoryList.getSelectedValue();
		if (!(value instanceof Category)) {
			return;
		}
		Category category = (Category) value;
		// search() selects the Search category after it has filled the table with its results.
		if (category == window.selectedCategory && category == window.context.getSearchCategory()) {
			return;
		}
		// Set first, so selectCategory rebuilds the table for this category.
		window.selectedCategory = category;
		window.selectCategory(category);
	}
}
