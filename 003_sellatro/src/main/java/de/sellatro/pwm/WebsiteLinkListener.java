package de.sellatro.pwm;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clicking passes the fixed web address to openUrl.
 */
class WebsiteLinkListener extends MouseAdapter { 
	
	final MainFrame window;
	
	WebsiteLinkListener(MainFrame window) {
		this.window = window;
	}
	
	public void mouseClicked(MouseEvent me) {
		window.openUrl("http://www.author-site.example");
	}
}
