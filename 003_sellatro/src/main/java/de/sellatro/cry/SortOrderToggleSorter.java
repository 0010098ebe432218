/*
 * Row sorter that moves a column from ascending to descending to unsorted. When the primary sort
 * key is descending, a header click clears all sort keys instead of returning to ascending.
 */
package de.sellatro.cry;

import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

class SortOrderToggleSorter extends TableRowSorter<TableModel> {
     final PluginRightsDialog owner;

    SortOrderToggleSorter(PluginRightsDialog owner, TableModel model) {
        super(model);
        this.owner = owner;
    }

    @Override
    public void toggleSortOrder(int column) {
        List<? extends RowSorter.SortKey> sortKeys = getSortKeys();

        if (sortKeys.size() > 0) {
            // Only the first key is checked, whatever the clicked column is, so with column 0
            // descending a click on column 1 clears sorting instead of sorting column 1.
            if (sortKeys.get(0).getSortOrder() == SortOrder.DESCENDING) {
                setSortKeys(null);
                return;
            }
        }

        super.toggleSortOrder(column);
    }
};
