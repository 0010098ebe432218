/*
 * Generates a password from the options now set in the generator dialog and hands it to the
 * dialog's owner, but only when that owner is a PasswordReceiver.
 */
package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import de.sellatro.pwm.form.helper.BoundedSpinnerModel;

class PassGenGenerateListener
implements ActionListener {
    final PassGenDialog owner;

    PassGenGenerateListener(PassGenDialog passGenDialog) {
        this.owner = passGenDialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // With any other owner the click does nothing and no password is generated.
        if (this.owner.owner instanceof PasswordReceiver) {
            PasswordReceiver receiver = (PasswordReceiver)this.owner.owner;
            // The arguments are the seven checkbox states in order, then the extra and excluded
            // characters, then the length as an int from the bounded spinner model, then true.
            receiver.receivePassword(PasswordGenerator.generatePassword(this.owner.upperBox.getModel().isSelected(), this.owner.lowerBox.getModel().isSelected(), this.owner.numberBox.getModel().isSelected(), this.owner.specialBox.getModel().isSelected(), this.owner.umlautBox.getModel().isSelected(), this.owner.otherBox.getModel().isSelected(), this.owner.withoutBox.getModel().isSelected(), this.owner.otherCharsField.getText(), this.owner.withoutCharsField.getText(), ((BoundedSpinnerModel)this.owner.lengthSpinner.getModel()).getIntValue(), true));
        }
    }
}
