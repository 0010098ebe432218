package de.sellatro.pwm;

import de.sellatro.cry.CategoryDialog;
import de.sellatro.cry.CategoryPopupMenu;
import de.sellatro.pwm.data.Category;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Right click on a user category opens its popup menu, a double click opens its edit dialog.
 */
class CategoryMouseListener extends MouseAdapter {

	final MainFrame window;
	final MainFrame parentWindow;

	CategoryMouseListener(final MainFrame window, final MainFrame parentWindow) {
		super();
		this.window = window;
		this.parentWindow = parentWindow;
	}

	/**
	 * The list row under the pointer when it holds a user category, else -1. All, Favorites and
	 * Search (rows 0 to 2) have no popup menu and cannot be edited.
	 */
	private int userCategoryRowAt(final MouseEvent e) {
		int row = window.categoryList.locationToIndex(e.getPoint());
		if (row < 3) {
			return -1;
		}
		Rectangle cell = window.categoryList.getCellBounds(row, row);
		return cell != null && cell.contains(e.getPoint()) ? row : -1;
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			window.context.resetIdleTimer();
			int row = userCategoryRowAt(e);
			if (row != -1) {
				window.categoryList.setSelectedIndex(row);
				Category category = (Category) window.categoryList.getModel().getElementAt(row);
				CategoryPopupMenu menu = new CategoryPopupMenu(window.context, parentWindow, category,
						window.categoryList.getSelectionModel(), row);
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
			window.context.resetIdleTimer();
			int row = userCategoryRowAt(e);
			if (row != -1) {
				Category category = (Category) window.categoryList.getModel().getElementAt(row);
				new CategoryDialog(parentWindow, window.context, true).setCategory(category);
			}
		}
	}
}
