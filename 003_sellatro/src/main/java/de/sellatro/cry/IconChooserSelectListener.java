/*
 * Reports the candidate at a fixed index of the dialog's icon loader as the chosen icon when
 * clicked.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Choose one of the loaded icons
class IconChooserSelectListener implements ActionListener
{
    final int index;
    final IconLoadTask owner;

    IconChooserSelectListener(IconLoadTask owner, int index)
    {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // The index is looked up at click time, so the candidate list must still hold it then.
        this.owner.iconDialog.onIconChosen(this.owner.iconDialog.iconLoader.getCandidates().get(index));
    }
}
