/*
 * Switches the inner panel's tooltip and the shared tooltip delay on and off as the pointer moves.
 */
package de.sellatro.cry;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ToolTipManager;

//Shows the info tooltip while the mouse is over the info icon
class InfoPanelMotionListener extends MouseMotionAdapter {
	final InfoPanel panel;
	InfoPanelMotionListener(InfoPanel panel){
		this.panel = panel;
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		int end = this.panel.border.getTitleEndX();
		// The icon area begins just past the title, e.g. with the title ending at x 80, x from 81
		// to 95 and y up to 16 count as over the icon.
		if ((e.getX() > end && e.getX() < end + 16) && e.getY() <= 16){
			ToolTipManager.sharedInstance().setInitialDelay(100);
			this.panel.contentPanel.setToolTipText(this.panel.tooltipText);
		} else {
			// The delay is shared by all components, so it is put back when the pointer leaves.
			ToolTipManager.sharedInstance().setInitialDelay(this.panel.initialDelay);
			this.panel.contentPanel.setToolTipText(null);
		}
	}
}
