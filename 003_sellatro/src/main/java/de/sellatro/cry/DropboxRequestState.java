/*
 * Enumerates the states of a Dropbox request. Each state carries a fixed label string, which
 * getLabel returns.
 */
package de.sellatro.cry;

public enum DropboxRequestState {
    SENT("Dropbox_Request_Sent"),
    CONFIRMED("Dropbox_Request_Confirmed"),
    SUCCESSFUL("Dropbox_Request_Successful"),
    REJECTED("Dropbox_Request_Rejected");
    
    private final String label;
    
    private DropboxRequestState(String string) {
        label = string;
    }

    public String getLabel() {
        return label;
    }
    
}
