/*
 * Table row sorter for the backup dialog whose header clicks cycle through ascending, descending
 * and unsorted. When the first sort key is already descending, the keys are cleared instead of
 * flipping back to ascending.
 */
package de.sellatro.pwm;

import java.util.List;

import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

class BackupSortToggleRowSorter extends TableRowSorter {
	
	final BackupDialog owner;
	
	BackupSortToggleRowSorter(BackupDialog owner, TableModel model) {
		super(model);
		this.owner = owner;
	}
	
	@Override
	public void toggleSortOrder(int column){                
		List<? extends SortKey> sortKeys = getSortKeys();
		if(sortKeys.size() > 0 &&
				sortKeys.get(0).getSortOrder() == SortOrder.DESCENDING){                
			setSortKeys(null);
			return;
		}
		super.toggleSortOrder(column);
	}       
}
