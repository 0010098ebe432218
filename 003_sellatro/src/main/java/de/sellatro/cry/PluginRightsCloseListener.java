/*
 * Closes the plugin rights dialog by passing a WINDOW_CLOSING event, whose source is source,
 * straight to target's processWindowEvent, running its usual close handling without the event
 * queue.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class PluginRightsCloseListener implements ActionListener {
  final PluginRightsDialog source;
  final PluginRightsDialog target;

  PluginRightsCloseListener(final PluginRightsDialog target, final PluginRightsDialog source) {
    this.target = target;
    this.source = source;
  }

  @Override
  public void actionPerformed(final ActionEvent event) {
    target.processWindowEvent(new WindowEvent(source, WindowEvent.WINDOW_CLOSING));
  }
}
