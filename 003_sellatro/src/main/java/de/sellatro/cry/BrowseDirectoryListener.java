/*
 * Handles the Browse button of BackupDirectoryPanel. It opens a directory-only chooser over the
 * settings dialog and, when the user approves, writes the canonical path of the selection into the
 * panel's directory field. A selection that is not a directory, or is not writable, gets an error
 * dialog and leaves the field unchanged.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class BrowseDirectoryListener implements ActionListener {

    final BackupDirectoryPanel panel;

    BrowseDirectoryListener(BackupDirectoryPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int option = fc.showDialog(panel.dialog, panel.app.getLocalizedString("File_Chooser_Choose_Dir"));
        // Cancelling or closing the chooser returns a different option, and nothing happens.
        if(option == JFileChooser.APPROVE_OPTION) {
            File selected = fc.getSelectedFile();
            // The first else belongs to canWrite and the second to isDirectory, so a non-directory
            // gets the no-directory message and a read-only directory gets the write-rights
            // message.
            if(selected.isDirectory())
                if(selected.canWrite()) {
                    try {
                        // If resolving the canonical path fails, the error is logged and the field
                        // keeps its old text.
                        panel.directoryField.setText(selected.getCanonicalPath());
                    }catch(IOException e) {
                        AppLogger.error(e);
                    }
                }
                else {
                    JOptionPane.showMessageDialog(panel.dialog, panel.app.getLocalizedString("Error_Message_Write_Rights"), panel.app.getLocalizedString("Error_Title_Write_Rights"), JOptionPane.ERROR_MESSAGE);
                }
            else {
                JOptionPane.showMessageDialog(panel.dialog, panel.app.getLocalizedString("Error_Message_No_Directory"), panel.app.getLocalizedString("Error_Title_No_Directory"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
