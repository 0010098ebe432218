/*
 * Menu action that tells the popup menu's owner to delete its selected right when the item fires.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteItemListener implements ActionListener {
  final PluginRightsPopupMenu menu;

  DeleteItemListener(final PluginRightsPopupMenu menu) {
    this.menu = menu;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    menu.owner.deleteSelectedRight();
  }
}
