/*
 * Shows the owner's PIN panel when its checkbox is selected and hides it otherwise, on every
 * checkbox action.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LockPinCodeToggleListener implements ActionListener
{

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.owner.pinPanel.setVisible(this.owner.enableCheckBox.isSelected());
    }

    final LockPinCodeSettingsPanel owner;

    LockPinCodeToggleListener(LockPinCodeSettingsPanel lockpanel)
    {
        this.owner = lockpanel;
    }
}
