/*
 * Carries one window's x and y position, width and height as nullable Integers; Properties keeps
 * one such object per key in its window map.
 */
package de.sellatro.pwm.data;

import java.io.Serializable;

public class WindowProperty implements Serializable, Cloneable {
	
	private Integer windowXPosition;
	private Integer windowYPosition;
	private Integer windowWidth;
	private Integer windowHeight;
	
	/**
	 * Delegates to the full constructor with four nulls, so every getter returns null until a
	 * setter or the other constructor supplies a value.
	 */
	public WindowProperty() {
		this(null, null, null, null);
	}
	
	/**
	 * Stores the arguments as given, with no range or null check, so negative positions or sizes
	 * are kept.
	 */
	public WindowProperty(Integer windowXPosition, Integer windowYPosition, Integer windowWidth, Integer windowHeight) {
		this.windowXPosition = windowXPosition;
		this.windowYPosition = windowYPosition;
		this.windowWidth = windowWidth;
		this.windowHeight = windowHeight;
	}
	
	public Integer getWindowXPosition() {
		return windowXPosition;
	}
	
	public void setWindowXPosition(Integer windowXPosition) {
		this.windowXPosition = windowXPosition;
	}
	
	public Integer getWindowYPosition() {
		return windowYPosition;
	}
	
	public void setWindowYPosition(Integer windowYPosition) {
		this.windowYPosition = windowYPosition;
	}
	
	public Integer getWindowWidth() {
		return windowWidth;
	}
	
	public void setWindowWidth(Integer windowWidth) {
		this.windowWidth = windowWidth;
	}
	
	public Integer getWindowHeight() {
		return windowHeight;
	}
	
	public void setWindowHeight(Integer windowHeight) {
		this.windowHeight = windowHeight;
	}
	
}
