/*
 * Drag and drop for the entry table. Starting a drag exports the dragged entry's value in the
 * selected column as plain text and sets window.draggingEntry. A drop back onto the table moves
 * the entry within a user category, both in the context and in the table model. exportDone ends
 * every drag by hiding the popup, clearing the flag, possibly restoring the frame and recording
 * focusedRow.
 */
package de.sellatro.pwm;

import de.sellatro.pwm.data.PasswordEntry;
import de.sellatro.pwm.data.Properties;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableModel;

class EntryTableTransferHandler extends TransferHandler {
	
	final MainFrame frame;
	final MainFrame window;
	
	EntryTableTransferHandler(MainFrame window, MainFrame frame) {
		this.window = window;
		this.frame = frame;
	}
	
	protected Transferable createTransferable(JComponent c) {
		// While the drag runs, draggingEntry stays set and the category list drops on its selection.
		// importData and exportDone clear the flag again.
		window.categoryList.setDropMode(DropMode.USE_SELECTION);
		window.draggingEntry = true;
		return new StringSelection(getClipboardText(c));
	}
	
	/**
	 * Accepts only real drops, not pastes, of string data onto the entry table itself, and never
	 * while the all, search or favorite category is shown.
	 */
	public boolean canImport(TransferHandler.TransferSupport info) {
        if (window.selectedCategory == window.context.getAllCategory() ||
        		window.selectedCategory == window.context.getSearchCategory() ||
        		window.selectedCategory == window.context.getFavoriteCategory()) {
            return false;
        }
        
        if(info.getComponent() != window.entryTable) {
        	return false;
        }
        
        if (!info.isDrop()) {
            return false;
        }

        if (!info.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return false;
        }
		return true;
	}
	
	public int getSourceActions(JComponent c) {
		return TransferHandler.COPY_OR_MOVE;
	}
	
	public boolean importData(TransferHandler.TransferSupport support) {
		window.draggingEntry = false;
		if(support.isDrop()) {
			JTable.DropLocation location = (JTable.DropLocation)support.getDropLocation();
			int row = location.getRow();
			int rowCount = window.entryTable.getModel().getRowCount();
			
			// A drop location outside 0 to rowCount is treated as a drop after the last row.
			if(row < 0 || row > rowCount) {
				row = rowCount;
			}
			try {
				// oldIndex is the entry's own index, used below as its model row, so the two must
				// agree.
				int oldIndex = window.selectedEntry.getIndex();
				int newIndex = row;

				// Taking the entry out at oldIndex shifts later rows up by one, so a target below
				// it is lowered by one. Example: dropping row 1 at location 4 gives newIndex 3,
				// while dropping row 3 at location 1 keeps 1.
				if(newIndex > oldIndex) {
					newIndex --;
				}
				// Clamps the target to an existing row, from 0 to rowCount minus 1.
				if(newIndex < 0) {
					newIndex = 0;
				} else if(newIndex >= window.entryTable.getRowCount()) {
					newIndex = window.entryTable.getRowCount()-1;
				}
				
				if(newIndex != oldIndex) {
					// Context and model are moved to the same index so their order stays aligned,
					// and the selection then follows the moved row.
					window.context.moveEntry(window.selectedEntry, newIndex);
					((DefaultTableModel)window.entryTable.getModel()).moveRow(oldIndex, oldIndex, newIndex);
					window.entryTable.getSelectionModel().setSelectionInterval(newIndex, newIndex);
				}
			} catch (Exception e) {
				// Any failure during the move is logged and reported as a failed import.
				AppLogger.error(e);
				return false;
			}
			
		} else {
			return false;
		}
		
		return true;
	}	
	
	protected void exportDone(JComponent c, Transferable t, int action) {
		if(window.popup != null) {
			window.popup.hide();
		}
		window.draggingEntry = false;
		// The frame is set back to normal only when both the minimize-by-drag and maximize-by-drop
		// settings are on.
		if(Properties.getInstance().getMinimizeByDrag() && Properties.getInstance().getMaximizeByDrop()) {
			frame.setState(Frame.NORMAL);
		}
		window.focusedRow = window.entryTable.getSelectedRow();
	}
	
	protected String getClipboardText(JComponent c) {
		JTable table = (JTable)c;
    	int col = table.getSelectedColumn();
    	
    	// The entry recorded on mouse press takes precedence over the selected row.
    	PasswordEntry entry = (window.selectedEntry != null ? window.selectedEntry : ((PasswordEntry)table.getValueAt(table.getSelectedRow(), 0)));
    	if (window.columns[col] == EntryColumn.NAME) {
			return entry.getTitle();
		} else if (window.columns[col] == EntryColumn.USER) {
			return entry.getUsername();
		} else if (window.columns[col] == EntryColumn.WEBSITE) {
			return entry.getUrl();
		} else if (window.columns[col] == EntryColumn.PASSWORD) {
			return window.context.decryptString(entry.getPassword());
		} else if (window.columns[col] == EntryColumn.COMMENT) {
			return entry.getNotes();
		} 
		
		// Columns other than the five handled export an empty string.
		return "";
	}

}
