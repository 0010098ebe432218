/*
 * Gives subclasses 5 pixels of empty padding on every side and the same single-column GridBag
 * placement as BasePanel, with constraints that fill the width, anchor to the top and weight rows
 * equally. It also adds abstract show and hide hooks and two entry-loading methods.
 */
package de.sellatro.cry;

import de.sellatro.pwm.data.Category;
import de.sellatro.pwm.data.EntryDetails;
import de.sellatro.pwm.data.PasswordEntry;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class BorderedPanel extends BasePanel {
	public BorderedPanel() {
		// Border padding
		this.setBorder(new EmptyBorder(5,5,5,5));
	}

	public abstract void showContent();
	public abstract void hideContent();
	
	public abstract Map getValues();
	
		
	public void addTo(JPanel content) {
		  // Configure GridBagLayout constraints
		  GridBagConstraints confC = new GridBagConstraints();

		  confC.gridx = 0;
		  confC.fill = GridBagConstraints.HORIZONTAL;
		  confC.anchor=GridBagConstraints.NORTH;
		  confC.weightx = 1.0;
		  confC.weighty = 1.0;
		  
		  content.add(this, confC);
	}
	
  public Component add(Component comp) {
    // Configure GridBagLayout constraints
    GridBagConstraints confC = new GridBagConstraints();

    confC.gridx = 0;
    confC.fill = GridBagConstraints.HORIZONTAL;
    confC.anchor=GridBagConstraints.NORTH;
    confC.weightx = 1.0;
    confC.weighty = 1.0;
    
    super.add(comp, confC);
    return comp;
  }
  
  /**
   * Both loading methods are empty by default, so only subclasses that override them react to
   * entry data.
   */
  public void loadDetails(EntryDetails data) {
	  
  }
  
  public void loadEntry(PasswordEntry entry, Category cat) {
	  
  }
}
