/*
 * Keeps a window-sized rectangle inside the screen. getPositionOnScreen classifies which edge or
 * corner a rectangle crosses, and placeOnScreen moves the rectangle's origin back onto that edge
 * or corner. The screen size is the combined bounds of every configuration of every graphics
 * device. placeAroundWindow starts the rectangle's top-left at the centre of the main frame before
 * clamping.
 */
package de.sellatro.cry;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import de.sellatro.pwm.MainFrame;

public class ScreenUtils
{

    /**
     * Position codes returned by getPositionOnScreen and switched on by placeOnScreen; INSIDE
     * means no edge is crossed.
     */
    public static final int INSIDE = 0;
    public static final int TOP = 1;
    public static final int TOP_RIGHT = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM_RIGHT = 4;
    public static final int BOTTOM = 5;
    public static final int BOTTOM_LEFT = 6;
    public static final int LEFT = 7;
    public static final int TOP_LEFT = 8;

    public static Rectangle placeAroundWindow(MainFrame mainFrame, int width,
        int height)
    {
        return placeOnScreen(
            new Point(mainFrame.getX() + mainFrame.getWidth() / 2,
                mainFrame.getY() + mainFrame.getHeight() / 2), width, height);
    }

    public static Rectangle placeOnScreen(Point point, int width, int height)
    {
        Point p = point;
        Dimension d = getScreenSize();

        // Only the crossed axis is clamped. For example, on a 1920x1080 screen a 300x200 rectangle
        // at (1800, 500) is RIGHT, so x becomes 1920-300=1620 and y stays 500.
        switch (getPositionOnScreen(new Rectangle(p.x, p.y, width, height), d))
        {
        case INSIDE:
            break;

        case TOP:
            p = new Point(p.x, 0);
            break;

        case TOP_RIGHT:
            // Corner cases pin both coordinates, whatever the original point was.
            p = new Point(d.width - width, 0);
            break;

        case RIGHT:
            p = new Point(d.width - width, p.y);
            break;

        case BOTTOM_RIGHT:
            p = new Point(d.width - width, d.height - height);
            break;

        case BOTTOM:
            p = new Point(p.x, d.height - height);
            break;

        case BOTTOM_LEFT:
            p = new Point(0, d.height - height);
            break;

        case LEFT:
            p = new Point(0, p.y);
            break;

        case TOP_LEFT:
            p = new Point(0, 0);
            break;
        }

        return new Rectangle(p, new Dimension(width, height));

    }

    public static Dimension getScreenSize()
    {

        GraphicsEnvironment ge = GraphicsEnvironment
            .getLocalGraphicsEnvironment();

        // Only the width and height of the combined bounds are kept, so placement treats the
        // screen area as starting at 0,0.
        Rectangle b = new Rectangle();
        for (GraphicsDevice gd : ge.getScreenDevices())
        {
            for (GraphicsConfiguration gc : gd.getConfigurations())
            {
                b = b.union(gc.getBounds());
            }
        }

        final int width = (int) b.getWidth();
        final int height = (int) b.getHeight();

        return new Dimension(width, height);
    }

    public static int getPosition(Rectangle rectangle)
    {

        return getPositionOnScreen(rectangle, getScreenSize());

    }

    public static int getPositionOnScreen(Rectangle rectangle,
        Dimension screen)
    {

        int screen_width = screen.width;
        int screen_height = screen.height;

        int x = rectangle.x;
        int y = rectangle.y;

        int width = rectangle.width;
        int height = rectangle.height;

        // x is tested first, so a rectangle past the left or right edge reports a corner when it
        // also crosses the top or bottom. For example, x=-10, y=-5 gives TOP_LEFT.
        if (x < 0)
        {
            if (y < 0)
            {
                return TOP_LEFT;
            }
            if (y + height > screen_height)
            {
                return BOTTOM_LEFT;
            }
            return LEFT;
        }
        else if (x + width > screen_width)
        {
            if (y < 0)
            {
                return TOP_RIGHT;
            }
            if (y + height > screen_height)
            {
                return BOTTOM_RIGHT;
            }
            return RIGHT;
        }
        // Reached only when the rectangle fits horizontally, so just the vertical edges remain to
        // check.
        if (y < 0)
        {
            return TOP;
        }
        if (y + height > screen_height)
        {
            return BOTTOM;
        }
        return INSIDE;
    }

}
