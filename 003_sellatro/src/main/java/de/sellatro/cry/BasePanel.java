/*
 * Stacks this panel and its children in one GridBag column: each fills the width, is anchored to
 * the top and gets an equal share of extra height, because every row has weighty 1.0.
 */
package de.sellatro.cry;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.Map;

import javax.swing.JPanel;

public abstract class BasePanel extends JPanel {  	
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
	
  /**
   * With gridx 0 and the default relative gridy, each added component goes just below the previous
   * one in column 0.
   */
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
  
}
