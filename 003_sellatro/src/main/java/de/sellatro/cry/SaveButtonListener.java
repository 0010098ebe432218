/*
 * Runs the entry dialog's save when the Save button is pressed; the checks on panel values and the
 * closing of the dialog happen inside save.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveButtonListener implements ActionListener
{
    final EntryDialog dialog;

    SaveButtonListener(EntryDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        this.dialog.save();
    }
}
