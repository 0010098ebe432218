/*
 * Handles the OK button of the password question dialog. It checks either the lock PIN or the
 * password for the chosen file and counts failed tries; the counter starts at 3 and lives on the
 * dialog. A miss clears the field, shakes the dialog and shows the tries left. A success disposes
 * the dialog and restarts the app's timer.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

class LoginButtonListener implements ActionListener {
    final PasswordQuestionDialog parentDialog;
    final PasswordQuestionDialog dialog;

    LoginButtonListener(PasswordQuestionDialog dialog, PasswordQuestionDialog parentDialog) {
        this.dialog = dialog;
        this.parentDialog = parentDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        File file = new File(dialog.filePathField.getText());
        // In unlock mode the check runs even if the path names no existing file; otherwise a
        // missing file only shows an error and uses up no try.
        if (file.exists() || dialog.unlockMode) {
            // Holding the app's monitor runs this check and decrement one at a time with any other
            // code synchronized on the same object.
            synchronized (dialog.app) {
                if (dialog.remainingTries > 0) {
                    dialog.remainingTries--;
                    // An empty entry or lock PIN mode goes to checkLockPin; any other entry is
                    // tried with unlock against the file.
                    if ((dialog.passwordField.getPassword().length == 0 || dialog.lockPinMode.get())
                            ? !dialog.app.checkLockPin(dialog.passwordField.getPassword())
                            : !dialog.app.unlock(dialog.passwordField.getPassword(), file)) {
                        dialog.passwordField.setText("");
                        new Thread(new ShakeAnimation(this)).start();
                        // Example: after the first miss remainingTries is 2, so the button reads
                        // the OK text followed, in parentheses, by the Login_Tries text with %d
                        // replaced by 2.
                        dialog.okButton
                                .setText(dialog.app.getLocalizedString("Button_Ok") + " ("
                                        + dialog.app.getLocalizedString("Login_Tries").replace("%d",
                                                dialog.remainingTries + "")
                                        + ")");
                    } else {
                        // Correct password given
                        parentDialog.dispose();
                        dialog.app.unlockAndRestartTimer();
                        // Reset tries for unlock
                        dialog.remainingTries = 3;
                    }

                    // A success has just set the tries back to 3, so only the third failed try
                    // gets here.
                    if (dialog.remainingTries <= 0) {
                        // No tries left: fall back to the password, or close the program
                        if (dialog.lockPinMode.get()) {
                            dialog.switchToPasswordMode();
                            JOptionPane.showMessageDialog(parentDialog,
                                    dialog.app
                                            .getLocalizedString("Error_Message_Wrong_LockPinCode"),
                                    dialog.app.getLocalizedString("Error_Title_Wrong_LockPinCode"),
                                    JOptionPane.ERROR_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog(parentDialog,
                                    dialog.app
                                            .getLocalizedString("Error_Message_Wrong_Password"),
                                    dialog.app.getLocalizedString("Error_Title_Wrong_Password"),
                                    JOptionPane.ERROR_MESSAGE);
                            System.exit(0);
                        }
                    }
                }
            }
        } else {
            // File does not exist, display a message
            JOptionPane.showMessageDialog(parentDialog,
                    dialog.app.getLocalizedString("Error_Message_Missing_File"),
                    dialog.app.getLocalizedString("Error_Title_Missing_File"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
