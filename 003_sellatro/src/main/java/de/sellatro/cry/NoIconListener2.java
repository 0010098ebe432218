package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Choose no icon
class NoIconListener2 implements ActionListener
{
    /**
     * Choosing no icon passes null to the entry dialog, then closes the chooser.
     */
    final IconChooserDialog dialog;

    NoIconListener2(IconChooserDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        this.dialog.onIconChosen(null);
    }
}
