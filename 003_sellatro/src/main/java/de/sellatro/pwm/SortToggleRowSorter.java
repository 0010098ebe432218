/*
 * Adds an unsorted state to header clicks, so a column cycles through ascending, descending and
 * back to model order.
 */
package de.sellatro.pwm;

import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

class SortToggleRowSorter extends TableRowSorter {

    final MainFrame frame;

    SortToggleRowSorter(final MainFrame frame, TableModel model) {
	super(model);
	this.frame = frame;
    }

    @Override
    public void toggleSortOrder(int column) {
	List keys = getSortKeys();
	// Only the first sort key is checked, so a click on any column while that key is descending
	// clears sorting.
	if (keys.size() > 0 && ((RowSorter.SortKey) keys.get(0)).getSortOrder() == SortOrder.DESCENDING) {
	    setSortKeys(null);
	    return;
	}
	super.toggleSortOrder(column);
    }

}
