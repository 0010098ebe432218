/*
 * A JButton used as a container that holds one or two StepButtons and, for middle groups, a
 * chained next group. It is painted with the same arrow outline as a step button, chosen by
 * GroupPosition. layoutPages builds the groups, and each change through setSecondButton or
 * setNextGroup clears the children and lays them out again.
 */
package de.sellatro.cry;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class StepGroupPanel extends JButton {

	private StepButton firstButton;

	private StepButton secondButton;

	/**
	 * A later middle group nested in this group's EAST region, which lets any number of middle
	 * groups form a chain.
	 */
	private StepGroupPanel nextGroup;
	
	private final GroupPosition position;

	private final int arrowSize;
	
	private Shape shape;
	
	public StepGroupPanel(StepButton firstButton, StepButton secondButton, GroupPosition position) {
		super();
		this.firstButton = firstButton;
		this.secondButton = secondButton;
		this.position = position;
		// The group's tip and notch match its first button's arrow size.
		arrowSize = firstButton.getArrowSize();
		layoutButtons();
	}

	public void setSecondButton(StepButton secondButton) {
		this.secondButton = secondButton;
		// removeAll is needed first so that the earlier child layout is not kept alongside the new
		// one.
		removeAll();
		layoutButtons();
	}

	public void setNextGroup(StepGroupPanel nextGroup) {
		this.nextGroup = nextGroup;
		removeAll();
		layoutButtons();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(getBackground());
		shape = createOutline(0, 1);
		g2.fill(shape);
		super.paintComponent(g);
	}
	
	@Override
	protected void paintBorder(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		// A stroke width of 0 draws the thinnest line the device can show.
		g2.setStroke(new BasicStroke(0.0f)); 
		g2.draw(createOutline(1, 2));
	}

	@Override
	public boolean contains(int x, int y) {
		// Hit-testing uses the group's outline, so clicks outside the arrow shape do not count as
		// hits on this group.
		if (shape == null || !shape.getBounds().equals(getBounds())) {
			shape = createOutline(0, 0);
		}
		return shape.contains(x, y);
	}

	/**
	 * This is the same geometry as StepButton.createOutline, chosen by group position instead of
	 * button position.
	 */
	private Shape createOutline(int inset, int area) {
		if (position == GroupPosition.START) {
			return new Polygon(
					new int[] { inset, getWidth() - arrowSize, getWidth() - area, getWidth() - arrowSize, inset }, 
					new int[] { inset, inset, getHeight() / 2, getHeight() - area, getHeight() - area }, 
					5);
		} else if (position == GroupPosition.MIDDLE) {
			return new Polygon(
					new int[] { inset, getWidth() - arrowSize, getWidth() - area, getWidth() - arrowSize, inset, arrowSize }, 
					new int[] { inset, inset, getHeight() / 2, getHeight() - area, getHeight() - area, getHeight() / 2 }, 
					6);
		} else {
			return new Polygon(
					new int[] { inset, getWidth() - area, getWidth() - area, inset, arrowSize }, 
					new int[] { inset, inset, getHeight() - area, getHeight() - area, getHeight() / 2 }, 
					5);
		}
	}
	
	private void layoutButtons() {
		// As in the step bar, a negative gap (-35 for arrow size 40) makes the inner buttons
		// overlap tip into notch.
		setLayout(new BorderLayout(-arrowSize + 5, 0));
		setContentAreaFilled(false);
		setBorder(new EmptyBorder(0, 0, 0, 0));
		// The next group is only placed when a second button is present; layoutPages chains groups
		// only after their second button is set.
		if (secondButton != null) {
			add(firstButton, BorderLayout.WEST);
			add(secondButton, BorderLayout.CENTER);
			if (nextGroup != null) {
				add(nextGroup, BorderLayout.EAST);
			}
		} else {
			// A group with one button, which happens only for the last page when the page count is
			// odd, gives that button the whole area.
			add(firstButton, BorderLayout.CENTER);
		}
	}
	
}
