/*
 * Turns the content panel's tooltip on only in the small area right after the border title, with a
 * short delay there and the panel's usual delay elsewhere.
 */
package de.sellatro.cry;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ToolTipManager;

//Shows the info tooltip while the mouse is over the info icon
class InfoPanelGridMotionListener extends MouseMotionAdapter {
	final InfoPanel panel;
	InfoPanelGridMotionListener(InfoPanel panel){
		this.panel = panel;
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		int end = this.panel.border.getTitleEndX();
		// For example, with the title ending at x=100, the range x 101 to 115 with y up to 16
		// counts as the icon.
		if ((e.getX() > end && e.getX() < end + 16) && e.getY() <= 16){
			ToolTipManager.sharedInstance().setInitialDelay(100);
			this.panel.contentPanel.setToolTipText(this.panel.tooltipText);
		} else {
			ToolTipManager.sharedInstance().setInitialDelay(this.panel.initialDelay);
			this.panel.contentPanel.setToolTipText(null);
		}
	}
}
