package de.sellatro.cry;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

/**
 *
 * This is the panel used in conjunction with the notched button.
 * 
 * The panel has a notch cut-out on the left side but not on the right.
 * 
 */
public class ShapedPanel extends JPanel {

    /**
     * label may be null; then only the button is added.
     */
    private final NotchedButton button;
    private final ChevronButton label;
    private final int notchInset;
    private Shape shape;

    /**
     * Create new button panel with shape to the left.
     * The panel itself actually does not do anything, its
     * just here to cover the button color.
     *
     * @param button already initialized shape button with shape to the left.
     */
    public ShapedPanel(ChevronButton label, NotchedButton button) {
        this.button = button;
        this.label = label;
        // Taken from the button so both share the same notch depth.
        this.notchInset = button.getPointInset();

        layoutComponents();
    }

    public ShapedPanel(NotchedButton button) {
        this(null, button);
    }
   
    /**
     * Paints the shaped background and forwards painting of the components
     * to the JPanel.
     * 
     * @param g
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        g2.setColor(getBackground());

        // Same outline as NotchedButton, so the area left of the notch stays unfilled.
        shape = new Polygon(
                new int[]{0, getWidth() - 1, getWidth() - 1, 0, notchInset},
                new int[]{0, 0, getHeight() - 1, getHeight() - 1, getHeight() / 2},
                5);

        g2.fill(shape);

        super.paintComponent(g);
    }

    @Override
    protected void paintBorder(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        // Both ends are the background colour, so the border gradient is flat.
        Color dark = getBackground();
        Color bright = getBackground();

        // Width 0 requests the thinnest line the device can draw.
        g2.setStroke(new BasicStroke(0));

        Shape borderShape = new Polygon(
                new int[]{1, getWidth() - 2, getWidth() - 2, 1, notchInset},
                new int[]{1, 1, getHeight() - 2, getHeight() - 2, getHeight() / 2},
                5);

        /**
         * Create a gradient paint.
         */
        Point2D start = new Point2D.Double(0, 0);
        Point2D end = new Point2D.Double(getSize().width - 1, getSize().height - 1);

        GradientPaint gp;

        gp = new GradientPaint(start, dark, end, bright, true);

        /**
         * Create the paint in the gradient.
         */
        g2.setPaint(gp);

        g2.draw(borderShape);
    }

    /**
     * This method needs to be overridden to support arbitrary shapes.
     * Used HitTest for mouse events.
     *
     */
    @Override
    public boolean contains(int x, int y) {
        // Full-size outline, rebuilt when missing or when the bounds differ.
        if (shape == null || !shape.getBounds().equals(getBounds())) {
            shape = new Polygon(
                    new int[]{0, getWidth(), getWidth(), 0, notchInset},
                    new int[]{0, 0, getHeight(), getHeight(), getHeight() / 2},
                    5);
        }
        return shape.contains(x, y);
    }

    private void layoutComponents() {
        // Not opaque, so the area left of the notch that paintComponent leaves unfilled shows the
        // parent.
        setOpaque(false);
        
        // A negative gap lets the button slide under the label. Inset 20 gives 5 - 20 = -15 pixels
        // of overlap.
        setLayout(new BorderLayout(-notchInset + 5, 0));
        
        if (this.label != null) {
            add(this.label, BorderLayout.WEST);
        }
        add(this.button, BorderLayout.CENTER);
    }
}
