/*
 * Reports null as the chosen icon to the icon chooser dialog whenever the button is clicked.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//Choose no icon
class IconChooserNoIconListener implements ActionListener
{
    final IconChooserDialog dialog;

    IconChooserNoIconListener(IconChooserDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        this.dialog.onIconChosen(null);
    }
}
