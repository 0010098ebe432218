/*
 * Handles requests that pages send to the navigation panel. A ClassFlagPair enables or disables
 * every page of a given class and refreshes the next/finish label. A FinishRequest calls the
 * finish listener directly, with no canClose check.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;

class NavigationStateListener implements ValueCallback {

	final ActionListener finishListener;
	final NavigationPanel panel;
	
	NavigationStateListener(NavigationPanel panel, ActionListener finishListener) {
		this.panel = panel;
		this.finishListener = finishListener;
	}

	@Override
	public void onResult(NavigationRequest action) {
		if (action.getAction() instanceof ClassFlagPair) {
			ClassFlagPair pair = (ClassFlagPair) action.getAction();
			for (Iterator i = panel.pageButtons.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				// It matches on the page's class, so every page that is an instance of the type is
				// changed.
				if (pair.getType().isInstance(entry.getValue())) {
					// Only buttons that are already enabled are changed, so this path can disable
					// a step button but never enable one.
					if (((JButton) entry.getKey()).isEnabled()) {
						((JButton) entry.getKey()).setEnabled(pair.isFlag());
					}
					((AnimatedOptionPanel) entry.getValue()).setEnabled(pair.isFlag());	
					// Disabling later pages can make the current page the last enabled one, so the
					// next button's label is recomputed.
					if (panel.nextEnabledIndex() == -1) {
						panel.nextButton.setText(panel.finishLabel);
					} else if (!panel.nextButton.getText().equals(panel.nextLabel)) {
						panel.nextButton.setText(panel.nextLabel);
					} 
				}
			}
		} else if (action.getAction() instanceof FinishRequest) {
			finishListener.actionPerformed(new ActionEvent(this, 0, null));
		}
	}

}
