package de.sellatro.pwm;

import de.sellatro.cry.CategoryPopupMenu;
import de.sellatro.pwm.data.Category;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys on the category list: Delete removes the selected user category after confirmation,
 * Right or Enter moves to the entry table, the context menu key opens the category's popup menu.
 */
class CategoryKeyListener extends KeyAdapter {

	final MainFrame window;
	final MainFrame parentWindow;

	CategoryKeyListener(final MainFrame window, final MainFrame parentWindow) {
		super();
		this.window = window;
		this.parentWindow = parentWindow;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
			window.context.resetIdleTimer();
			int row = window.categoryList.getSelectedIndex();
			// All, Favorites and Search (rows 0 to 2) have no popup menu.
			if (row >= 3) {
				Category category = (Category) window.categoryList.getModel().getElementAt(row);
				Rectangle r = window.categoryList.getCellBounds(row, row);
				CategoryPopupMenu menu = new CategoryPopupMenu(window.context, parentWindow, category,
						window.categoryList.getSelectionModel(), row);
				// A key event has no pointer position: the menu opens inside the cell's lower right
				// corner.
				menu.show(e.getComponent(), r.x + r.width - 5, r.y + r.height - 5);
			}
			e.consume();
		}
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		window.context.resetIdleTimer();
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			int row = window.categoryList.getSelectedIndex();
			if (row >= 3) {
				window.confirmDeleteCategory((Category) window.categoryList.getModel().getElementAt(row));
			}
			e.consume();
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_ENTER) {
			// EntryTableFocusListener selects the first row when none is selected.
			window.entryTable.requestFocusInWindow();
			e.consume();
		}
	}
}
