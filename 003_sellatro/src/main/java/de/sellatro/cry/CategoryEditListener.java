/*
 * On click, opens a CategoryDialog over the menu's frame with the flag true and loads the menu's
 * category into it.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CategoryEditListener implements ActionListener{
	final CategoryPopupMenu menu;
	
	CategoryEditListener(CategoryPopupMenu menu){
		this.menu = menu;
	}
	
	public void actionPerformed(ActionEvent e) {
		new CategoryDialog(this.menu.frame, this.menu.owner, true).setCategory(this.menu.category);
	}
}
