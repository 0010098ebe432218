/*
 * JTable that mirrors column moves into the frame's columns array.
 */
package de.sellatro.pwm;

import javax.swing.JTable;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableModel;

class ReorderableTable extends JTable {
    final MainFrame frame;

    ReorderableTable(final MainFrame frame, TableModel model) {
	super(model);
	this.frame = frame;

    }

    // move columns and actualize enum order respectively
    @Override
    public void columnMoved(TableColumnModelEvent e) {
	super.columnMoved(e);
	// A move from index 2 to 3 swaps frame.columns[2] and frame.columns[3]; events with equal
	// indices carry no move and leave the array alone.
	if (e.getFromIndex() != e.getToIndex()) {
	    EntryColumn tempColumn = frame.columns[e.getFromIndex()];
	    frame.columns[e.getFromIndex()] = frame.columns[e.getToIndex()];
	    frame.columns[e.getToIndex()] = tempColumn;
	}
    }
}
