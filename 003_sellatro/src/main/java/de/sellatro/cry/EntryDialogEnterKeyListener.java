/*
 * Action that clicks the entry dialog's save button, so it runs the same listeners as a mouse
 * click on save.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EntryDialogEnterKeyListener implements ActionListener
{
    final EntryDialog dialog;

    EntryDialogEnterKeyListener(EntryDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        this.dialog.saveButton.doClick();
    }
}
