package com.renvitor.swing.animation;

/**
 * Values of AnimatedPanel's animationState, also carried by AnimationEvent.
 */
public interface AnimationConstants {


	/**
	 * Animation constant 
	 * Panel has no animation
	 * 
	 */
	public static final int NO_ANIMATION 		 	= 0;
	
	/**
	 * Animation constant
	 * Panel is animated to show
	 */
	public static final int SHOWING_ANIMATION 	= 1;


	/**
	 * Animation constant
	 * Panel is animated to hide
	 */
	public static final int HIDING_ANIMATION 	= 2;
	
}
