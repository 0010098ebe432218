/*
 * Checks and applies a master password change from the owner dialog's old, new and confirm fields.
 * The new and confirm entries must match and must not be empty, and the new password must differ
 * from the old one. Only then is changeMasterPassword called. Every rejection clears all three
 * fields, sets the strength bar back to 1 and shows a localized error; a success disposes the
 * dialog.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JOptionPane;

class MasterPasswordChangeListener implements ActionListener {
    final MasterPasswordDialog dialog;
    final MasterPasswordDialog owner;

    MasterPasswordChangeListener(MasterPasswordDialog owner, MasterPasswordDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        // Arrays.equals compares the char arrays by content: "abc" and "abc" pass, "abc" and "abd"
        // fail, and two empty entries fail the length check.
        if (Arrays.equals(owner.newPasswordField.getPassword(), owner.confirmPasswordField.getPassword())
                && owner.newPasswordField.getPassword().length > 0) {
            if (Arrays.equals(owner.newPasswordField.getPassword(), owner.oldPasswordField.getPassword())) {
                owner.oldPasswordField.setText("");
                owner.newPasswordField.setText("");
                owner.confirmPasswordField.setText("");
                owner.strengthBar.setValue(1);
                // New password is the same as the old one
                JOptionPane.showMessageDialog(dialog,
                        owner.app.getLocalizedString("Error_Message_Master_PWD_Same"),
                        owner.app.getLocalizedString("Error_Title_Master_PWD_Same"), JOptionPane.ERROR_MESSAGE);
            } else {
                // The new password is passed first and the old one second; a false result is
                // reported as a wrong old password.
                if (!owner.app.changeMasterPassword(owner.newPasswordField.getPassword(),
                        owner.oldPasswordField.getPassword())) {
                    owner.oldPasswordField.setText("");
                    owner.newPasswordField.setText("");
                    owner.confirmPasswordField.setText("");
                    owner.strengthBar.setValue(1);
                    // Old password was wrong
                    JOptionPane.showMessageDialog(dialog,
                            owner.app.getLocalizedString("Error_Message_Master_PWD_Wrong_Old"),
                            owner.app.getLocalizedString("Error_Title_Master_PWD_Wrong_Old"),
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    dialog.dispose();
                }
            }
        } else {
            owner.oldPasswordField.setText("");
            owner.newPasswordField.setText("");
            owner.confirmPasswordField.setText("");
            owner.strengthBar.setValue(1);
            // Password didn't match or was empty
            JOptionPane.showMessageDialog(dialog, owner.app.getLocalizedString("Error_Message_Master_PWD"),
                    owner.app.getLocalizedString("Error_Title_Master_PWD"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
