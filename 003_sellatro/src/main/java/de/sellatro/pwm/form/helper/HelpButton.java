/*
 * A 16x16 help icon button holding a topic string; its listener reads that field on every click,
 * so setTopic changes which help opens without registering anything again.
 */
package de.sellatro.pwm.form.helper;

import de.sellatro.pwm.PasswordManager;

import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button you can click to show the help for a topic.
 */

public class HelpButton extends JButton {

	String topic;
	
	public HelpButton(PasswordManager context, String topic, Window masterFrame) {
		super(new ImageIcon(context.loadScaledImage("/de/sellatro/pwm/resources/help.png", 16, 16)));
		this.topic = topic;
		this.setToolTipText(context.getLocalizedString("Button_FAQ_ToolTip"));
		this.addActionListener(new HelpButtonListener(this, context, masterFrame));
	}
	
	public void setTopic(String topic) {
		this.topic = topic;
	}
}
