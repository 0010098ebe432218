/*
 * Wraps a component in a panel whose titled border carries a 16-pixel info icon, and turns the
 * info string into HTML tooltip text for that icon. The motion listener on the inner panel reads
 * this panel's border, tooltip text and saved tooltip delay. addSouth places a further component
 * below the wrapped one.
 */
package de.sellatro.cry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

import de.sellatro.pwm.PasswordManager;
import de.sellatro.pwm.form.helper.IconTitledBorder;

public class InfoPanel extends JPanel {
	IconTitledBorder border;
	int initialDelay;
	String tooltipText;
	final JPanel contentPanel;
	
	public InfoPanel(PasswordManager app, String info, Component component, String title){
		this(app, info, component, title, false);
	}

	public InfoPanel(PasswordManager app, String info, Component component, String title, boolean isMetal){
		// The shared ToolTipManager delay is saved here so the motion listeners can restore it
		// after lowering it over the icon.
		initialDelay = ToolTipManager.sharedInstance().getInitialDelay();
		if(isMetal){
			this.setLayout(new BorderLayout());
			// Each newline becomes </br><br>, one </br> is appended and the first </br> is
			// dropped, e.g. a, newline, b gives a<br>b</br> inside the body.
			this.tooltipText = "<html><body>" + info.replaceAll("\n", "</br><br>").concat("</br>").replaceFirst("\\<\\/br\\>", "") + "</body></html>";
			this.contentPanel = new JPanel(new BorderLayout(0, 0));
			this.contentPanel.addMouseMotionListener(new InfoPanelMotionListener(this));

			Image image = new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/info.png", 16, 16)).getImage();
			this.border = new IconTitledBorder(image, title);
			this.contentPanel.setBorder(this.border);
			this.contentPanel.add(component, BorderLayout.CENTER);
			add(this.contentPanel);
		}else{
			// Without isMetal, a GridBagLayout fills horizontally and anchors to the top with a
			// 5-pixel top inset, and a different motion listener is attached.
			this.setLayout(new GridBagLayout());
			this.tooltipText = "<html><body>" + info.replaceAll("\n", "</br><br>").concat("</br>").replaceFirst("\\<\\/br\\>", "") + "</body></html>";
			this.contentPanel = new JPanel(new BorderLayout(0, 0));
			this.contentPanel.addMouseMotionListener(new InfoPanelGridMotionListener(this));

			Image image = new ImageIcon(app.loadScaledImage("/de/sellatro/pwm/resources/info.png", 16, 16)).getImage();
			this.border = new IconTitledBorder(image, title);
			this.contentPanel.setBorder(this.border);
			this.contentPanel.add(component, BorderLayout.CENTER);
			GridBagConstraints gb = new GridBagConstraints();
			gb.gridx = 0;
			gb.fill = GridBagConstraints.HORIZONTAL;
			gb.anchor = GridBagConstraints.NORTH;
			gb.weightx = 3;
			gb.insets = new Insets(5, 0, 0, 0);
			add(this.contentPanel, gb);
		}
		setVisible(true);
	}

	public void addSouth(Component component){
		this.contentPanel.add(component, BorderLayout.SOUTH);
	}
}
