package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteItemListener implements ActionListener {
  final FileDeletePopupMenu menu;

  DeleteItemListener(final FileDeletePopupMenu menu) {
    this.menu = menu;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    // Reaches the dialog through the menu's owner and deletes its selected right.
    menu.owner.deleteSelectedRight();
  }
}
