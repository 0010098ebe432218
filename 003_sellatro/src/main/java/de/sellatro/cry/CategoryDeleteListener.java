/*
 * Forwards a click on the category menu's delete item to the frame's confirmDeleteCategory for
 * that menu's category.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CategoryDeleteListener implements ActionListener{
	final CategoryPopupMenu menu;
	
	CategoryDeleteListener(CategoryPopupMenu menu){
		this.menu = menu;
	}
	
	public void actionPerformed(ActionEvent e) {
		this.menu.frame.confirmDeleteCategory(this.menu.category);
	}
}
