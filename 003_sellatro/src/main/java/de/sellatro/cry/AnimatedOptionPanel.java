package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;

import java.util.Map;

/**
 * Base class for animated option panels. Subclasses supply getValues, and the listener stays null
 * until it is set.
 */
public abstract class AnimatedOptionPanel extends AnimatedPanel {

	private ValueCallback listener;

	/**
	 * Constructs a new AnimatedOptionPanel
	 */
	public AnimatedOptionPanel() {
		// Every subclass fades with transparency while it animates.
		setTransparencyOnAnimation(true);
	}

	/**
	 * Returns {@code true} if the values may be retrieved otherwise {@code false}
	 *
	 * @return {@code true} if the values may be retrieved otherwise {@code false}
	 */
	public boolean canClose() {
		// By default closing is always allowed; subclasses override this to block it.
		return true;
	}

	/**
	 * Returns the values that may be stored in the properties object.
	 *
	 * @return the values that should be stored in the properties object
	 */
	public abstract Map getValues();

	/**
	 * Returns the width of the panel
	 *
	 * @return the width of the panel
	 */
	public int getPanelWidth() {
		// Returns 0 until the panel has been given a size.
		return super.getWidth();
	}

	/**
	 * Returns the listener of this panel
	 *
	 * @return the listener of this panel
	 */
	public ValueCallback getListener() {
		// Returns null if setListener was never called.
		return listener;
	}

	/**
	 * Sets the listener of this panel
	 *
	 * @param listener
	 *            the listener of this panel
	 */
	public void setListener(ValueCallback listener) {
		this.listener = listener;
	}
}
