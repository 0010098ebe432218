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
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/* 
 * Button with a notch cut into its left side.
 * 
 */
public class NotchedButton extends JButton {

    private String text;
    private boolean pressed;
    private Shape shape;
    /**
     * X of the notch apex. It is also the extra width added to the preferred size, so buttonWidth
     * stays free for the area right of the notch.
     */
    private final int pointInset;
    

    /**
     * Create new Button with shape to the left.
     *
     * @param text of the button.
     */
    public NotchedButton(String text, int buttonWidth, int notchInset) {
        // The text is kept here and never passed to JButton, so the UI delegate paints no second
        // label over the one drawn below.
        this.text = text;
        this.pointInset = notchInset;
        this.setContentAreaFilled(false);
        // The preferred width includes the notch, and the height is always 50. For example,
        // buttonWidth 100 and notchInset 20 give 120 x 50.
        setPreferredSize(new Dimension(buttonWidth + notchInset, 50));
        setFocusPainted(false);
    }


    /**
     *
     * Gets called when the button needs to be repainted.
     * 
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        g2.setColor(getBackground());

        // Stored for paintBorder, which Swing calls after paintComponent. The border gradient then
        // follows the current press state.
        pressed = getModel().isPressed();

        int w = getWidth();

        // Vertices run top-left, top-right, bottom-right, bottom-left, then the notch apex at
        // (pointInset, h/2). The -1 keeps the right and bottom edges inside the component.
        // contains() reuses this polygon.
        shape = new Polygon(
                new int[]{0, w - 1, w - 1, 0, pointInset},
                new int[]{0, 0, getHeight() - 1, getHeight() - 1, getHeight() / 2},
                5);

        g2.fill(shape);

        g2.setColor(getForeground());

        g2.setFont(getFont());

        //get the width of the String (RENDER!)
        int width = SwingUtilities.computeStringWidth(g2.getFontMetrics(g2.getFont()), text);

        int fontHeight = g2.getFontMetrics(g2.getFont()).getHeight();

        // Devide by 2.0 to avoid cast to int.
        // Text is centered in the area right of the notch.
        int startY = (int)(((getHeight() - 4) / 2.0) + fontHeight / 2.0);
        // Example: width 120, inset 20 and text width 40 give 20 + (50 - 20) = 50, so the text is
        // centred in 20..120.
        int startX = pointInset + (int) (((getWidth() - pointInset) / 2.0) - (width / 2.0));

        g2.drawString(text, startX, startY);

        super.paintComponent(g);
    }

    /**
     * 
     * Paint the border
     * 
     */
    @Override
    protected void paintBorder(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        // Pressing swaps these two shades, which reverses the gradient.
        Color dark = getBackground().darker().darker().darker();
        Color bright = getBackground().darker().darker();

        g2.setStroke(new BasicStroke(2));

        // Inset by 1 so the 2-pixel stroke stays within the bounds.
        Shape borderShape = new Polygon(
                new int[]{1, getWidth() - 2, getWidth() - 2, 1, pointInset},
                new int[]{1, 1, getHeight() - 2, getHeight() - 2, getHeight() / 2},
                5);

        /**
         * Create a gradient paint.
         */
        Point2D start = new Point2D.Double(0, 0);
        Point2D end = new Point2D.Double(getSize().width - 1, getSize().height - 1);

        GradientPaint gp;

        if (pressed) {
            gp = new GradientPaint(start, dark, end, bright, true);
        } else {
            gp = new GradientPaint(start, bright, end, dark, true);
        }

        /**
         * Create the paint in the gradient.
         */
        g2.setPaint(gp);

        g2.draw(borderShape);
    }

     /**
     * This method needs to be overriden to support "arbitrary" shaped buttons.
     * 
     * You cannot click outside of the button even so that area does not contain
     * the button.
     * 
     */
    @Override
    public boolean contains(int x, int y) {
        // Builds a full-size outline when nothing has been painted yet or the bounds differ.
        // Otherwise the painted polygon is reused.
        if (shape == null || !shape.getBounds().equals(getBounds())) {
            shape = new Polygon(
                    new int[]{0, getWidth(), getWidth(), 0, pointInset},
                    new int[]{0, 0, getHeight(), getHeight(), getHeight() / 2},
                    5);
        }
        return shape.contains(x, y);
    }
    
    /**
     * ShapedPanel reads this so its outline lines up with the button's notch.
     */
    public int getPointInset() {
        return this.pointInset;
    }
}
