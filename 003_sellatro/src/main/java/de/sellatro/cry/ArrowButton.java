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
 * Button with an arrow point on the right side.
 * 
 */
public class ArrowButton extends JButton {

    private String text;
    private boolean pressed;
    private Shape shape;
    private final int pointInset;
    

    /**
     * Create new Button with an arrow point to the right.
     *
     * @param text of the arrow button.
     */
    public ArrowButton(String text, int buttonWidth, int arrowSize) {
        this.text = text;
        // arrowSize is the horizontal length of the right-hand point.
        this.pointInset = arrowSize;
        this.setContentAreaFilled(false);
        // Only the point adds width. For example, 100 and 20 give 120 x 50.
        setPreferredSize(new Dimension(buttonWidth + arrowSize, 50));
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

        // Kept for paintBorder, which runs afterwards, to flip the gradient.
        pressed = getModel().isPressed();

        int w = getWidth();

        // Vertices: top-left, point start, tip at (w-1, h/2), point end, bottom-left. There is no
        // notch, so the left edge is straight.
        shape = new Polygon(
                new int[]{0, w - pointInset, w - 1, w - pointInset, 0},
                new int[]{0, 0, getHeight()/2, getHeight() - 1, getHeight() - 1},
                5);

        g2.fill(shape);

        g2.setColor(getForeground());

        g2.setFont(getFont());

        /**
         * 
         * @Note 	
         * Center text depending on the total length
         * and the arrow point insert. 
         * 
         */
        //get the width of the String (RENDER!)
        int width = SwingUtilities.computeStringWidth(g2.getFontMetrics(g2.getFont()), text);

        int fontHeight = g2.getFontMetrics(g2.getFont()).getHeight();

        // Devide by 2.0 to avoid cast to int.
        // Text is centered in the area left of the arrow point.
        int startY = (int)(((getHeight() - 4) / 2.0) + fontHeight / 2.0);
        // There is no left offset because the left edge is straight. Width 120, point 20 and text
        // 40 give 50 - 20 = 30, centred in 0..100.
        int startX = (int) ((((getWidth() - pointInset) / 2.0) - (width / 2.0)));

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

        Color dark = getBackground().darker().darker().darker();
        Color bright = getBackground().darker().darker();

        g2.setStroke(new BasicStroke(2));

        // Inset by 1 so the 2-pixel stroke is not clipped.
        Shape borderShape = new Polygon(
                new int[]{1, getWidth() - pointInset, getWidth() - 2, getWidth() - pointInset, 1},
                new int[]{1, 1, getHeight()/2, getHeight() - 2, getHeight() - 2},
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
        // Full-size arrow outline, rebuilt when missing or when the bounds differ.
        if (shape == null || !shape.getBounds().equals(getBounds())) {
            shape = new Polygon(
                    new int[]{0, getWidth() - pointInset, getWidth(), getWidth() - pointInset, 0},
                    new int[]{0, 0, getHeight()/2, getHeight(), getHeight()},
                    5);
        }
        return shape.contains(x, y);
    }

}
