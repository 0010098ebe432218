package com.renvitor.swing.animation.event;

/**
 * animationFinished also fires when a run is stopped early by a new setVisible call.
 */
public interface AnimationListener  {
	
	/**
	 * Called when animation started
	 * @param event : AnimationEvent source
	 */
	public void animationStarted(AnimationEvent event);

	/**
	 * Called when animation finished
	 * @param event : AnimationEvent source
	 */
	public void animationFinished(AnimationEvent event);


}
