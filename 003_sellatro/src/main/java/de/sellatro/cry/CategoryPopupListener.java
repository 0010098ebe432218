package de.sellatro.cry;

import javax.swing.ListSelectionModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

//Implements the Listener for the PopupMenu
class CategoryPopupListener implements PopupMenuListener {
	final ListSelectionModel listSelectionModel;
	final int rowNummer;
	final CategoryPopupMenu menu;

	CategoryPopupListener(CategoryPopupMenu menu, ListSelectionModel listSelectionModel, int rowNummer) {
		this.menu = menu;
		this.listSelectionModel = listSelectionModel;
		this.rowNummer = rowNummer;
	}
	
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {/* currently unused */}
	public void popupMenuCanceled(PopupMenuEvent e) {/* currently unused */}

	// Selects the row again once the menu closes
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
		// Sets a single-row selection on the stored row, replacing whatever selection is in the
		// model when the menu hides.
		this.listSelectionModel.setSelectionInterval(this.rowNummer, this.rowNummer);
	}
}
