package de.sellatro.cry;

import java.util.EventObject;

/**
 * Request a wizard page sends its listener: a {@link ClassFlagPair} or an {@link FinishRequest}.
 */
public class NavigationRequest extends EventObject {

	/** What is requested */
	private final Object action;

	/**
	 * Creates a new request
	 *
	 * @param source The page sending it
	 * @param action What is requested
	 */
	public NavigationRequest(Object source, Object action) {
		super(source);
		this.action = action;
	}

	/**
	 * Returns what is requested
	 *
	 * @return what is requested
	 */
	public Object getAction() {
		return action;
	}
}
