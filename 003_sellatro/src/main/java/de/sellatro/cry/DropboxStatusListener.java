/*
 * Turns Dropbox authorization status events into updates of the owning panel's progress bar. The
 * event ID picks the request state, whose localized label is shown, and each handled state sets a
 * colour and fill level: 33, 66 or 100.
 */
package de.sellatro.cry;

import de.sellatro.pwm.dropbox.DropboxCallbackServer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DropboxStatusListener implements ActionListener {
    final AuthorizeButtonListener owner;


    DropboxStatusListener(AuthorizeButtonListener authorizebuttonlistener) {
        owner = authorizebuttonlistener;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // The event ID must be a valid ordinal of DropboxRequestState, or values() throws
        // ArrayIndexOutOfBoundsException.
        DropboxRequestState requestState = DropboxRequestState.values()[actionevent.getID()];
        owner.owner.progressBar.setString(owner.owner.app.getLocalizedString(requestState.getLabel()));

        switch (requestState) {
            case SENT:
                owner.owner.progressBar.setForeground(Color.ORANGE);
                owner.owner.progressBar.setValue(33);
                break;
            case CONFIRMED:
                owner.owner.progressBar.setForeground(Color.CYAN);
                owner.owner.progressBar.setValue(66);
                break;
            // On success the callback server is stopped and the event's action command is stored
            // as the access token.
            case SUCCESSFUL:
                owner.owner.progressBar.setForeground(Color.GREEN);
                owner.owner.progressBar.setValue(100);
                DropboxCallbackServer.getInstance().stop();
                owner.owner.accessToken = actionevent.getActionCommand();
                break;
            // On rejection the authorize button is enabled again and the callback server is
            // stopped.
            case REJECTED:
                owner.owner.progressBar.setForeground(Color.RED);
                owner.owner.progressBar.setValue(100);
                owner.owner.authorizeButton.setEnabled(true);
                DropboxCallbackServer.getInstance().stop();
                break;
            default:
                break;
        }
    }
}
