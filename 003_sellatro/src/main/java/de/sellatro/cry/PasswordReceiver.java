/*
 * Callback for a component that takes a generated password string.
 */
package de.sellatro.cry;

public interface PasswordReceiver {

	public void receivePassword(String password);

}
