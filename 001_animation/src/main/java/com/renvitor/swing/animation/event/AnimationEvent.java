/*
 * Carries the panel as its source and one of the AnimationConstants values as its state, which
 * AnimatedPanel sets to SHOWING or HIDING for the run that started or finished.
 */
package com.renvitor.swing.animation.event;

import com.renvitor.swing.animation.AnimationConstants;

import java.util.EventObject;

public class AnimationEvent extends EventObject  {

	private static final long serialVersionUID = -3001385615612518933L;
	
	
	protected int animationState;
	
    public AnimationEvent(Object source, int animationState) 
    {
        super(source);
        this.animationState = animationState;
    }
    
    public int getAnimationState(){
    	return animationState;
    }
    
    @Override
	public String toString() 
    {
    	// Any state other than SHOWING_ANIMATION prints as Hiding, NO_ANIMATION included.
    	String state = "Hiding";
    	
    	if(animationState== AnimationConstants.SHOWING_ANIMATION){
    		state = "Showing";
    	}
    	
    	return getClass().getName() + "[source=" + source +
            ", state=" + state + "]";
    }

}
