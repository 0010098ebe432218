/*
 * A button drawn as an arrow segment of the step bar. START has a tip on the right, MIDDLE has a
 * notch on the left and a tip on the right, and END has a notch on the left. One polygon from
 * createOutline is used for the fill, the gradient border and mouse hit-testing, so the
 * overlapping neighbours in the bar respond only inside their own shape. paintComponent records
 * the pressed state, and paintBorder uses it afterwards to flip the gradient.
 */
package de.sellatro.cry;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class StepButton extends JButton {

	private final String text;

	/**
	 * Horizontal length of the tip and of the notch; it equals the button height passed in.
	 */
	private final int arrowSize;

	private final ButtonPosition position;

	/**
	 * Saved in paintComponent for paintBorder, which Swing runs after it.
	 */
	private boolean pressed;

	private Shape shape;

	public StepButton(String text, int maxTextWidth, int buttonHeight, ActionListener listener, ButtonPosition position) {
		super();
		this.text = text;
		this.arrowSize = buttonHeight;
		this.position = position;
		if (listener != null) {
			addActionListener(listener);
		}
		// Only the first step starts enabled; goToPage enables later steps as they are reached.
		if (position != ButtonPosition.START) {
			 setEnabled(false);
		}
		setContentAreaFilled(false);
		// A MIDDLE button reserves room for both a notch and a tip. For example, with maxTextWidth
		// 90 and height 40 it is 170 wide, while START and END are 130; the height is always 42.
		if (position == ButtonPosition.MIDDLE) {
			setPreferredSize(new Dimension(maxTextWidth + 2 * buttonHeight, 42));
		} else {
			setPreferredSize(new Dimension(maxTextWidth + buttonHeight, 42));
		}
		setFocusPainted(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		
		// A disabled step is filled one shade darker.
		if (isEnabled()) {
			g2.setColor(getBackground());
		} else {
			g2.setColor(getBackground().darker()); 
		}
		pressed = getModel().isPressed();
		// The fill outline uses inset 0 and area 1, so the right and bottom edges stay one pixel
		// inside the component.
		shape = createOutline(0, 1);
		g2.fill(shape);

		g2.setColor(getForeground());
		g2.setFont(getFont());
		int width = SwingUtilities.computeStringWidth(g2.getFontMetrics(g2.getFont()), text);
		int height = g2.getFontMetrics(g2.getFont()).getHeight();
		// The text is centred in the body, leaving out the arrow regions. For example, at width
		// 130, arrow 40 and text width 50, START draws at x = 90/2 - 25 = 20. The baseline is half
		// the height minus 2, plus half the font height.
		if (position == ButtonPosition.START) {
			g2.drawString(text, (int) ((getWidth() - arrowSize) / 2.0 - width / 2.0), (int) ((getHeight() - 4) / 2.0 + height / 2.0));
		} else if (position == ButtonPosition.MIDDLE) {
			g2.drawString(text, arrowSize + (int) ((getWidth() - 2 * arrowSize) / 2.0 - width / 2.0), (int) ((getHeight() - 4) / 2.0 + height / 2.0));
		} else {
			g2.drawString(text, arrowSize + (int) ((getWidth() - arrowSize) / 2.0 - width / 2.0), (int) ((getHeight() - 4) / 2.0 + height / 2.0));
		}
		super.paintComponent(g);
	}

	@Override
	protected void paintBorder(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		Color darkerFg = getBackground().darker().darker().darker();
		Color noPressColor = getBackground().darker().darker();
		g2.setStroke(new BasicStroke(2.0f));
		// Inset 1 and area 2 pull every edge in, so the 2-pixel stroke is drawn inside the bounds.
		Shape arrow = createOutline(1, 2);
		Point2D p1 = new Point2D.Double(0, 0);
		Point2D p2 = new Point2D.Double(getSize().width - 1, getSize().height - 1);
		GradientPaint paint = null;
		if (isEnabled()) {
			// While the button is pressed, the darkest colour moves to the top-left corner, which
			// inverts the cyclic diagonal gradient. Disabled buttons always use the unpressed
			// gradient.
			if (pressed) {
				paint = new GradientPaint(p1, darkerFg, p2, noPressColor, true);
			} else {
				paint = new GradientPaint(p1, noPressColor, p2, darkerFg, true);
			}
		} else {
			paint = new GradientPaint(p1, noPressColor, p2, darkerFg, true);
		}
		g2.setPaint(paint);
		g2.draw(arrow);
	}

	@Override
	public boolean contains(int x, int y) {
		// If there is no cached shape, or its bounds differ from the component bounds, the full
		// outline with no inset is rebuilt for the hit test.
		if (shape == null || !shape.getBounds().equals(getBounds())) {
			shape = createOutline(0, 0);
		}
		return shape.contains(x, y);
	}

	public int getArrowSize() {
		return arrowSize;
	}

	/**
	 * inset moves the top and left edges in, and area moves the right and bottom edges in. For
	 * START at 130x42 with arrow 40 and area 1, the x points are 0, 90, 129, 90, 0 and the y
	 * points are 0, 0, 21, 41, 41.
	 */
	private Shape createOutline(int inset, int area) {
		if (position == ButtonPosition.START) {
			return new Polygon(
					new int[] { inset, getWidth() - arrowSize, getWidth() - area, getWidth() - arrowSize, inset }, 
					new int[] { inset, inset, getHeight() / 2, getHeight() - area, getHeight() - area }, 
					5);
		} else if (position == ButtonPosition.MIDDLE) {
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

}
