/*
 * Button listener that asks the plugin rights dialog to delete its selected right; the event
 * itself is ignored.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRightListener implements ActionListener {
  final PluginRightsDialog owner;

  DeleteRightListener(final PluginRightsDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    owner.deleteSelectedRight();
  }
}
