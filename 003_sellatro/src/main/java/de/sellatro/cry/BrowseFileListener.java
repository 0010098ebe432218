/*
 * Handles the browse button of the password question dialog. It opens a file chooser limited to
 * .cry files and writes the chosen path into the dialog's file path field. The chooser starts in
 * the folder of the stored file path, or in the user's home folder if none is stored. It tries a
 * path relative to the working directory first and falls back to the canonical absolute path.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.data.Properties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

class BrowseFileListener implements ActionListener {
    final PasswordQuestionDialog parentDialog;
    final PasswordQuestionDialog dialog;

    BrowseFileListener(PasswordQuestionDialog dialog, PasswordQuestionDialog parentDialog) {
        this.dialog = dialog;
        this.parentDialog = parentDialog;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        // Display a file open dialog
        File dir;
        String filePath = Properties.getInstance().getFilePath();
        // A null or empty stored path starts the chooser in the home folder; otherwise it starts
        // in the folder that holds the stored file.
        if (filePath != null && filePath.length() > 0)
            dir = new File(Properties.getInstance().getFilePath()).getParentFile();
        else
            dir = new File(System.getProperty("user.home"));
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(dir);

        chooser.setFileFilter(new FileNameExtensionFilter(
                dialog.app.getLocalizedString("File_Chooser_File") + " (*.cry)", "cry"));
        // The chooser opens over parentDialog, and only APPROVE_OPTION changes the field, so
        // cancelling leaves the current path in place.
        int returnCode = chooser.showOpenDialog(parentDialog);
        if (returnCode == JFileChooser.APPROVE_OPTION) {
            // User chose a file to open
            try {
                String selectedFilePath = "";
                try {
                    // If building the relative path throws, the absolute canonical path is used
                    // instead; if that also throws, the outer catch logs the error and the field
                    // stays unchanged.
                    selectedFilePath = FileUtils.getRelativePath(new File(".").getCanonicalPath(),
                            chooser.getSelectedFile().getCanonicalPath(), 1);
                } catch (Exception e) {
                    // Fall back to the absolute path
                    selectedFilePath = chooser.getSelectedFile().getCanonicalPath();
                }
                dialog.filePathField.setText(selectedFilePath);
            } catch (Exception e) {
                AppLogger.error(e);
            }
        }
    }
}
