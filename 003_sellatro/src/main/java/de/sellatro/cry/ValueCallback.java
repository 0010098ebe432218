package de.sellatro.cry;

/**
 * Single-method callback that receives a RestartAction.
 */
public interface ValueCallback {

	/**
	 * Receives a {@link RestartAction}
	 *
	 * @param value
	 *            The received value
	 */
	void onResult(RestartAction value);
}
