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
 * Button with a notch on the left side and a point on the right side.
 * 
 */
public class ChevronButton extends JButton {

    private String text;
    private boolean pressed;
    private Shape shape;
    private final int pointInset;
    

    /**
     * Create new Button with a notch to the left and a point to the right.
     *
     * @param text of the button.
     */
    public ChevronButton(String text, int buttonWidth, int notchInset) {
        this.text = text;
        // One value sets both the notch depth and the point length.
        this.pointInset = notchInset;
        this.setContentAreaFilled(false);
        // One inset for the notch and one for the point. For example, 100 and 20 give a preferred
        // size of 140 x 50.
        setPreferredSize(new Dimension(buttonWidth + 2*notchInset, 50));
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

        // Read by paintBorder, which runs after this method, to choose the gradient direction.
        pressed = getModel().isPressed();

        int w = getWidth();

        // Vertices: top-left, point start, tip at (w-1, h/2), point end, bottom-left, notch apex.
        // Six points, so the count must match.
        shape = new Polygon(
                new int[]{0, w - pointInset, w - 1, w - pointInset, 0, pointInset},
                new int[]{0, 0, getHeight()/2, getHeight() - 1, getHeight() - 1, getHeight() / 2},
                6);

        g2.fill(shape);

        g2.setColor(getForeground());

        g2.setFont(getFont());

        //get the width of the String (RENDER!)
        int width = SwingUtilities.computeStringWidth(g2.getFontMetrics(g2.getFont()), text);

        int fontHeight = g2.getFontMetrics(g2.getFont()).getHeight();

        // Devide by 2.0 to avoid cast to int.
        // Text is centered between the notch and the point.
        int startY = (int)(((getHeight() - 4) / 2.0) + fontHeight / 2.0);
        // Example: width 140, inset 20 and text 40 give 20 + (50 - 20) = 50, centred in 20..120.
        int startX = pointInset + (int) (((getWidth() - (2*pointInset)) / 2.0) - (width / 2.0));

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

        // Inset by 1 so the 2-pixel stroke stays inside the bounds.
        Shape borderShape = new Polygon(
                new int[]{1, getWidth() - pointInset, getWidth() - 2, getWidth() - pointInset, 1, pointInset},
                new int[]{1, 1, getHeight()/2, getHeight() - 2, getHeight() - 2, getHeight() / 2},
                6);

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
        // Same six-point outline at full width and height, rebuilt when missing or when the bounds
        // differ.
        if (shape == null || !shape.getBounds().equals(getBounds())) {
            shape = new Polygon(
                    new int[]{0, getWidth() - pointInset, getWidth(), getWidth() - pointInset, 0, pointInset},
                    new int[]{0, 0, getHeight()/2, getHeight(), getHeight(), getHeight() / 2},
                    6);
        }
        return shape.contains(x, y);
    }
}
