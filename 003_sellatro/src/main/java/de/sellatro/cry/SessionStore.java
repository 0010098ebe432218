/*
 * Holds one session string in memory for the Dropbox client. It starts as null, set replaces it,
 * and clear resets it to null. The DropboxAuthRunner reference is stored but not read here.
 */
package de.sellatro.cry;

import com.dropbox.core.DbxSessionStore;

class SessionStore implements DbxSessionStore {

    private String value;

    final DropboxAuthRunner dropboxAuth;
    
    SessionStore(DropboxAuthRunner auth) {
        dropboxAuth = auth;
        value = null;
    }

    @Override
    public String get() {
        return value;
    }

    @Override
    public void set(String value) {
        this.value = value;
    }

    @Override
    public void clear() {
        value = null;
    }
    
}
