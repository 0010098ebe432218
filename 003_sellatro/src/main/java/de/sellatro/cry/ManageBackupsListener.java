/*
 * Opens the backup management dialog over the settings dialog when the manage button is clicked.
 * Constructing BackupDialog is the whole action; any exception it throws is logged and reported to
 * the user.
 */
package de.sellatro.cry;

import de.sellatro.pwm.AppLogger;
import de.sellatro.pwm.BackupDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ManageBackupsListener implements ActionListener {

    final BackupButtonsPanel panel;
    ManageBackupsListener(BackupButtonsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            new BackupDialog(panel.dialog, panel.app);
        }catch(Exception e) {
            // Every exception type leads to the same no-backups message, whatever its cause.
            JOptionPane.showMessageDialog(panel.dialog, panel.app.getLocalizedString("Error_Message_No_Backups"), panel.app.getLocalizedString("Error_Title_No_Backups"), JOptionPane.ERROR_MESSAGE);
            AppLogger.warn(e);
        }
    }
}
