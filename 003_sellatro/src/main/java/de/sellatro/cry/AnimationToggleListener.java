/*
 * Shows the owner's animated authorize section while its active check box is ticked, and hides it
 * when the box is unticked.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimationToggleListener implements ActionListener {

	final DropboxPanel owner;

	AnimationToggleListener(DropboxPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.owner.animatedPanel.setVisible(this.owner.activeBox.isSelected());
	}

}
