/*
 * Wraps one component in a BorderLayout panel and places that panel at the top of a GridBag
 * layout, stretched to full width with 5 pixels of space above it.
 */
package de.sellatro.cry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class PaddedComponentPanel extends JPanel
{

  public PaddedComponentPanel(Component comp)
  {
    this.setLayout(new GridBagLayout());

    // The inner BorderLayout lets the component fill whatever width the GridBag cell gives it.
    JPanel containerPanel = new JPanel(new BorderLayout(0, 0));
    containerPanel.add(comp, BorderLayout.CENTER);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTH;
    // With a single cell, any positive weightx gives that cell all the spare width, so 3 behaves
    // like 1 here.
    constraints.weightx = 3;
    // Takes the spare height too, so the row stays at the top.
    constraints.weighty = 1;
    constraints.insets = new Insets(5, 0, 0, 0);

    this.add(containerPanel, constraints);
    this.setVisible(true);

  }
}
