package de.sellatro.cry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InternetOptionsToggleListener
implements ActionListener {
    final InternetOptionsPanel owner;

    /**
     * Initialisiert den Listener
     *
     * @param owner
     *            das übergeordnete Panel
     */
    InternetOptionsToggleListener(InternetOptionsPanel owner) {
        this.owner = owner;
    }

    /**
     * Blendet das Panel je nach Checkbox ein oder aus und leitet das Event weiter.
     */
    public void actionPerformed(ActionEvent e) {
        owner.internetPanel.setVisible(owner.internetOptionsCheckBox.isSelected());
        // The event is passed on to the owner's listener only after the panel has been shown or
        // hidden.
        owner.listener.actionPerformed(e);
    }
}
