package de.sellatro.pwm;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clicking passes the fixed mail address to openUrl.
 */
class MailLinkListener extends MouseAdapter { 
	final MainFrame window;
	
	MailLinkListener(MainFrame window) {
		this.window = window;
	}
	
	public void mouseClicked(MouseEvent me) { 
		window.openUrl("mailto:contact@author-site.example");
	}
}
