package de.sellatro.pwm;

import de.sellatro.pwm.data.Category;

import java.awt.datatransfer.DataFlavor;

import javax.activation.ActivationDataFlavor;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Drops on the category list: a dragged user category moves to its new place, an entry dragged
 * from the table moves into the user category it is dropped on.
 */
class ListTransferHandler extends TransferHandler {

	final MainFrame window;
	final ActivationDataFlavor flavor;
	final MainFrame frame;

	ListTransferHandler(final MainFrame window, final ActivationDataFlavor flavor, final MainFrame frame) {
		super();
		this.window = window;
		this.flavor = flavor;
		this.frame = frame;
	}

	@Override
	public int getSourceActions(final JComponent c) {
		// Category drags are started by DragGestureHandler, not by the list itself.
		return TransferHandler.NONE;
	}

	@Override
	public boolean canImport(final TransferHandler.TransferSupport info) {
		if (!info.isDrop() || info.getComponent() != window.categoryList) {
			return false;
		}
		int index = ((JList.DropLocation) info.getDropLocation()).getIndex();
		if (info.isDataFlavorSupported(flavor)) {
			// Inserting before All, Favorites or Search is not possible.
			return index >= 3;
		}
		// An entry from the table (draggingEntry is set while it is dragged) goes on a user category.
		return window.draggingEntry && window.selectedEntry != null
				&& info.isDataFlavorSupported(DataFlavor.stringFlavor)
				&& index >= 3 && index < window.categoryList.getModel().getSize();
	}

	@Override
	public boolean importData(final TransferHandler.TransferSupport info) {
		if (!canImport(info)) {
			return false;
		}
		window.context.resetIdleTimer();
		int index = ((JList.DropLocation) info.getDropLocation()).getIndex();
		try {
			if (info.isDataFlavorSupported(flavor)) {
				int from = (Integer) info.getTransferable().getTransferData(flavor);
				// The list shows All, Favorites and Search first, so the category position is the
				// list index minus 3; the dragged row leaves its old place before it is inserted.
				int to = index > from ? index - 1 : index;
				if (to != from) {
					Category category = (Category) window.categoryList.getModel().getElementAt(from);
					window.context.moveCategory(category, to - 3);
					frame.refreshCategories();
				}
				return true;
			}
			window.draggingEntry = false;
			Category target = (Category) window.categoryList.getModel().getElementAt(index);
			return window.context.changeEntryCategory(window.selectedEntry, target);
		} catch (Exception e) {
			AppLogger.error(e);
			return false;
		}
	}
}
