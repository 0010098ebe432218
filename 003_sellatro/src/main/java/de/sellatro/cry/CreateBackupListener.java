/*
 * Writes a manual backup of the database file when the create button is clicked, by calling
 * BackupUtils.createBackup with BackupType.MANUAL. Both failure types end with the same error
 * dialog and an early return, so the success message appears only when the call finishes without
 * throwing.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

class CreateBackupListener implements ActionListener {

    final BackupButtonsPanel panel;
    CreateBackupListener(BackupButtonsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // The source file is whatever path app.getDatabaseFilePath returns at the moment of
            // the click.
            BackupUtils.createBackup(new File(panel.app.getDatabaseFilePath()), BackupType.MANUAL);
        }catch(CryWrapperException e) {
            JOptionPane.showMessageDialog(panel.dialog, panel.app.getLocalizedString("Error_Message_Create_Backup"), panel.app.getLocalizedString("Error_Title_Create_Backup"), JOptionPane.ERROR_MESSAGE);
            AppLogger.warn(e);
            return;
        } catch (UncheckedCryException e) {
            JOptionPane.showMessageDialog(panel.dialog, panel.app.getLocalizedString("Error_Message_Create_Backup"), panel.app.getLocalizedString("Error_Title_Create_Backup"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        JOptionPane.showMessageDialog(panel.dialog, panel.app.getLocalizedString("Info_Message_Backup_Created"), panel.app.getLocalizedString("Info_Title_Backup_Created"), JOptionPane.INFORMATION_MESSAGE);
    }
}
