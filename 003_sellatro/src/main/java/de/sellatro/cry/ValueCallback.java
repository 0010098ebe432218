package de.sellatro.cry;

/**
 * Single-method callback that receives a NavigationRequest.
 */
public interface ValueCallback {

	/**
	 * Receives a {@link NavigationRequest}
	 *
	 * @param value
	 *            The received value
	 */
	void onResult(NavigationRequest value);
}
