/*
 * Context menu of the plugin rights dialog with one delete item, which has localized text, a
 * mnemonic and a 16 by 16 icon; choosing it runs DeleteItemListener, which is given this menu.
 */
package de.sellatro.cry;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class PluginRightsPopupMenu extends JPopupMenu {
  final PluginRightsDialog owner;

  public PluginRightsPopupMenu(final PluginRightsDialog owner) {
    super();
    this.owner = owner;

    addMenuItems();
  }

  private void addMenuItems() {
    JMenuItem item =
        new JMenuItem(owner.app.getLocalizedString("PluginRightsDialog_Button_Delete"));
    item.setMnemonic(owner.app.getMnemonic("PluginRightsDialog_Button_Delete"));
    item.setIcon(new ImageIcon(owner.app.loadScaledImage(
        "/de/sellatro/pwm/resources/deleteFile.png", 16, 16)));
    item.addActionListener(new DeleteItemListener(this));
    add(item);
  }
}
