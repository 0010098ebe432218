/*
 * Fixed scale of five password strength levels, ordered weakest to strongest, each pairing a
 * message key with a color decoded from hex.
 */
package de.sellatro.pwm.data;

import java.awt.Color;
import java.io.Serializable;

public enum PwdStrength implements Serializable {

	VERY_LOW("PWD_Strength_VL", Color.decode("#DD0000")),
	LOW("PWD_Strength_L", Color.decode("#FF2222")),
	MIDDLE("PWD_Strength_M", Color.decode("#D19F39")),
	GOOD("PWD_Strength_G", Color.decode("#00BB00")),
	VERY_GOOD("PWD_Strength_VG", Color.decode("#00FF00"));
	
	private String messageKey;
	private Color color;
	
	PwdStrength(String name, Color color) {
		this.messageKey = name;
		this.color = color;
	}
	
	public Color getColor() {
		return color;
	}
	
	/**
	 * Yields the message key, e.g. "PWD_Strength_M" for MIDDLE, rather than the constant name;
	 * name() still returns "MIDDLE".
	 */
	@Override
	public String toString() {
		return messageKey;
	}
	
}
