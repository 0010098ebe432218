/*
 * Save-dialog file chooser that asks for confirmation before approving a file that already exists;
 * saveFile in EntryDetailsPanel uses it for writing attachments.
 */
package de.sellatro.cry;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class OverwriteConfirmFileChooser extends JFileChooser {

    final EntryDetailsPanel owner;

    /**
     * Constructor.
     */
    OverwriteConfirmFileChooser(EntryDetailsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void approveSelection() {
        File f = getSelectedFile();
        // Only existing files in a save dialog trigger the question; new files and open dialogs
        // are approved directly.
        if (f.exists() && getDialogType() == SAVE_DIALOG) {
            int result = JOptionPane.showConfirmDialog(this, owner.app.getLocalizedString("Confirm_Message_Override_File"), owner.app.getLocalizedString("Confirm_Title_Override_File"), JOptionPane.YES_NO_OPTION);
            switch (result) {
                case JOptionPane.YES_OPTION:
                    super.approveSelection();
                    return;
                // No or closing the question returns without approving, so the chooser stays open
                // for another choice.
                case JOptionPane.NO_OPTION:
                    return;
                case JOptionPane.CLOSED_OPTION:
                    return;
                default:
                    break;
            }
        }
        super.approveSelection();
    }
}
