/*
 * Paints a TitledBorder whose title is followed by a 16×16 icon, drawn at y 0 just right of the
 * title, and records where the title ends so getTitleEndX can report it. paintBorder takes one of
 * two layout paths. When FileUtils reports Java major version 6, it measures the title with
 * FontMetrics, draws it as a string and paints the inner border in clipped strips through
 * intersectClip. Otherwise it lays out a reused JLabel from getTitleLabel, positions it with
 * resolveInsets and resolveTitlePosition, and clips the border with a Path2D. titleLocation,
 * cachedLabel and titleEndX are mutable state that every paint overwrites.
 */
package de.sellatro.pwm.form.helper;

import de.sellatro.cry.FileUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class IconTitledBorder extends TitledBorder {
    /**
     * Baseline point of the title in the version-6 path, reused and overwritten on each paint.
     */
    private Point titleLocation = new Point();
    /**
     * Left edge of the icon: title end plus TEXT_INSET_H. It stays 0 until a paint with a
     * non-empty title.
     */
    private int titleEndX = 0;
    private Image icon;
    /**
     * One label is reused for every paint; getTitleLabel refreshes its text, font, color,
     * orientation and enabled state before each use.
     */
    private final JLabel cachedLabel = new JLabel();

    public IconTitledBorder(Image icon, String title) {
        super(title);
        this.icon = icon;
    }

    /**
     * Holds the value from the last paint that drew a title; an empty title returns early and
     * leaves the old value.
     */
    public int getTitleEndX() {
        return titleEndX;
    }

    /**
     * Paint the border and title with the specified graphics on the
     * specified component.
     *
     * @param c      the component for which this border is being painted
     * @param g      the paint graphics
     * @param x      the x position of the painted border
     * @param y      the y position of the painted border
     * @param width  the width of the painted border
     * @param height the height of the painted border
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (FileUtils.getJavaMajorVersion() == 6) {
            Border border = getBorder();

            // With no title, only the inner border is painted, the icon is not drawn and titleEndX
            // is not updated.
            if (getTitle() == null || getTitle().equals("")) {
                if (border != null) {
                    border.paintBorder(c, g, x,  y,  width,  height);
                }
                return;
            }

            // Border area shrunk by EDGE_SPACING on every side; with EDGE_SPACING 2, a 100×50 area
            // at 0,0 becomes 2,2,96,46.
            Rectangle   borderRect = new Rectangle(x+EDGE_SPACING,
                    y+EDGE_SPACING,
                    width-(EDGE_SPACING*2),
                    height-(EDGE_SPACING*2));
            // Font and color are saved here and restored after the title is drawn, so the caller's
            // Graphics keeps its state.
            Font        font = g.getFont();
            Color       color = g.getColor();
            int         justification = getTitleJustification();
            int         position = getTitlePosition();

            g.setFont( getFont(c) );

            JComponent jc = (c instanceof JComponent) ? (JComponent) c : null;
            FontMetrics fm = jc.getFontMetrics( getFont(jc));
            int         fontHeight	 = fm.getHeight();
            int         descent      = fm.getDescent();
            int         ascent       = fm.getAscent();
            int         diff;
            int         stringWidth = fm.stringWidth( getTitle() );
            Insets      insets;

            if (border != null) {
                insets = border.getBorderInsets(c);
            } else {
                insets = new Insets(0, 0, 0, 0);
            }

            // Picks the title baseline per position and, for ABOVE_TOP, TOP and the bottom cases,
            // moves or shrinks the border to make room. For TOP with ascent 12, descent 3,
            // insets.top 1, TEXT_SPACING 2 and EDGE_SPACING 2: diff = max(0, 6+2-2) = 6,
            // borderRect.y goes from 2 to 8, and the baseline is 8-3+(1+12+3)/2 = 13, so the line
            // runs through the text.
            switch (position) {
                case ABOVE_TOP:
                    diff = ascent + descent + (Math.max(EDGE_SPACING, TEXT_SPACING*2) - EDGE_SPACING);
                    borderRect.y += diff;
                    borderRect.height -= diff;
                    titleLocation.y = borderRect.y - (descent + TEXT_SPACING);
                    break;
                // DEFAULT_POSITION is treated as TOP here without consulting UIManager, unlike the
                // other path.
                case DEFAULT_POSITION:
                case TOP:
                    diff = Math.max(0, ((ascent/2) + TEXT_SPACING) - EDGE_SPACING);
                    borderRect.y += diff;
                    borderRect.height -= diff;
                    titleLocation.y = borderRect.y - descent + (insets.top + ascent + descent)/2;
                    break;
                case BELOW_TOP:
                    titleLocation.y = borderRect.y + insets.top + ascent + TEXT_SPACING;
                    break;
                case ABOVE_BOTTOM:
                    titleLocation.y = borderRect.y + borderRect.height - (insets.bottom + descent + TEXT_SPACING);
                    break;
                case BOTTOM:
                    borderRect.height -= (fontHeight/2);
                    titleLocation.y = borderRect.y + borderRect.height - descent + ((ascent + descent - insets.bottom)/2);
                    break;
                case BELOW_BOTTOM:
                    borderRect.height -= fontHeight;
                    titleLocation.y = borderRect.y + borderRect.height + ascent + TEXT_SPACING;
                    break;
            }

            justification = getTitleJustification();

            // LEADING, TRAILING and DEFAULT_JUSTIFICATION are mapped to LEFT or RIGHT by the
            // component's orientation; DEFAULT counts as LEADING.
            if (isComponentLeftToRight(c)) {
                if (justification == LEADING || justification == DEFAULT_JUSTIFICATION) {
                    justification = LEFT;
                } else if (justification == TRAILING) {
                    justification = RIGHT;
                }
            } else {
                if (justification == LEADING || justification == DEFAULT_JUSTIFICATION) {
                    justification = RIGHT;
                } else if (justification == TRAILING) {
                    justification = LEFT;
                }
            }

            // RIGHT example: borderRect x 2, width 96, title width 40, TEXT_INSET_H 5,
            // insets.right 1 gives 98-46 = 52.
            switch (justification) {
                case LEFT:
                    titleLocation.x = borderRect.x + TEXT_INSET_H + insets.left;
                    break;
                case RIGHT:
                    titleLocation.x = (borderRect.x +	borderRect.width) - (stringWidth + TEXT_INSET_H + insets.right);
                    break;
                case CENTER:
                    titleLocation.x = borderRect.x + ((borderRect.width - stringWidth)/2);
                    break;
            }

            // If title is positioned in middle of border AND its fontsize
            // is greater than the border's thickness, we'll need to paint
            // the border in pieces to leave space for title.
            if (border != null) {
                // && binds tighter than ||, so this reads as (TOP or DEFAULT, and the border top
                // is below the text top) or (BOTTOM, and the border bottom is above the text
                // bottom), meaning the border line would cross the title.
                if ((position == TOP || position == DEFAULT_POSITION)	&&
                        borderRect.y > (titleLocation.y - ascent) ||
                        (position == BOTTOM) &&
                                (borderRect.y + borderRect.height) < (titleLocation.y + descent))
                {

                    // The border is painted up to three times, each time clipped to a strip beside
                    // or beyond the text with a one-pixel gap, so the line stops short of the
                    // title.
                    Rectangle clipRect = new Rectangle();
                    Rectangle saveClip = g.getClipBounds();

                    // save original clip
                    clipRect.setBounds( saveClip);

                    // paint strip left of text
                    if ( intersectClip( clipRect, x, y,
                            (titleLocation.x - 1) - x,
                            height) ) {
                        g.setClip( clipRect);
                        border.paintBorder( c, g, borderRect.x, borderRect.y,
                                borderRect.width, borderRect.height);
                    }
                    // paint strip right of text
                    clipRect.setBounds( saveClip);
                    // intersectClip changed clipRect in place, so it is reset to the saved clip
                    // before every strip.
                    if ( intersectClip( clipRect,
                            (titleLocation.x + stringWidth) + 1, y,
                            (x + width) - (titleLocation.x + stringWidth + 1),
                            height) ) {
                        g.setClip( clipRect);
                        border.paintBorder( c, g, borderRect.x, borderRect.y,
                                borderRect.width, borderRect.height);
                    }
                    if ((position == TOP || position == DEFAULT_POSITION)) {
                        // paint strip below text
                        clipRect.setBounds( saveClip);
                        if ( intersectClip( clipRect,
                                titleLocation.x - 1, (titleLocation.y + descent),
                                stringWidth + 2,
                                (y + height) - (titleLocation.y + descent)) ) {
                            g.setClip( clipRect);
                            border.paintBorder( c, g, borderRect.x, borderRect.y,
                                    borderRect.width, borderRect.height);
                        }
                    } else { // position == BOTTOM
                        // paint strip above text
                        clipRect.setBounds( saveClip);
                        if ( intersectClip( clipRect,
                                titleLocation.x - 1, y,
                                stringWidth + 2,
                                (titleLocation.y - ascent) - y) ) {
                            g.setClip( clipRect);
                            border.paintBorder( c, g, borderRect.x, borderRect.y,
                                    borderRect.width, borderRect.height);
                        }
                    }
                    // restore clip
                    g.setClip( saveClip);
                } else {
                    // dont intersect border with title
                    border.paintBorder(c, g, borderRect.x, borderRect.y,
                            borderRect.width, borderRect.height);
                }
            }

            // render title
            g.setColor(getTitleColor());
            // The string is drawn at its baseline, which is why titleLocation.y was computed from
            // ascent and descent.
            g.drawString(getTitle(), titleLocation.x, titleLocation.y);

            g.setFont(font);
            g.setColor(color);

            // The icon starts TEXT_INSET_H after the title's last pixel and is always drawn at y 0
            // of this Graphics, not at the y argument.
            titleEndX = titleLocation.x + stringWidth + TEXT_INSET_H;
            g.drawImage(icon, (titleLocation.x + stringWidth + TEXT_INSET_H), 0, 16, 16, null);
        } else {
            // Label-based layout: the title is painted by a JLabel sized to its preferred size,
            // and the border is clipped around it.
            Border border = getBorder();
            String title = getTitle();
            if (title == null || title.isEmpty()) {
                if (border != null) {
                    border.paintBorder(c, g, x, y, width, height);
                }
                return;
            }

            // Calculate constant dimensions
            int edge = border instanceof TitledBorder ? 0 : EDGE_SPACING;
            JLabel label = getTitleLabel(c);
            Dimension size = label.getPreferredSize();
            // resolveInsets fills or copies into this fresh Insets, so the changes below only
            // affect this layout.
            Insets insets = resolveInsets(border, c, new Insets(0, 0, 0, 0));

            int borderX = x + edge;
            int borderY = y + edge;
            int borderW = width - edge - edge;
            int borderH = height - edge - edge;
            int labelY = y;
            int labelH = size.height;

            // resolveTitlePosition never returns DEFAULT_POSITION, so the switch needs no case for
            // it.
            int position = resolveTitlePosition();
            switch (position) {
                case ABOVE_TOP:
                    insets.left = insets.right = 0;
                    borderY += -edge + labelH;
                    borderH -= -edge + labelH;
                    break;
                // With edge 2, insets.top 1 and labelH 16: 2+0-8 = -6, below edge, so the border
                // moves down 6 to run through the label's middle. With insets.top 30: 2+15-8 = 9,
                // so the label moves down 9 instead.
                case TOP:
                    insets.top = edge + insets.top / 2 - labelH / 2;
                    if (insets.top < edge) {
                        borderY -= insets.top;
                        borderH += insets.top;
                    } else {
                        labelY += insets.top;
                    }
                    break;
                case BELOW_TOP:
                    labelY += edge + insets.top;
                    break;
                case ABOVE_BOTTOM:
                    labelY += (height - labelH) - insets.bottom - edge;
                    break;
                // The mirror of TOP: the label sits at the bottom and either the border shrinks or
                // the label is raised so the line crosses its middle.
                case BOTTOM:
                    labelY += (height - labelH);
                    insets.bottom = edge + (insets.bottom - labelH) / 2;
                    if (insets.bottom < edge) {
                        borderH += insets.bottom;
                    } else {
                        labelY -= insets.bottom;
                    }
                    break;
                case BELOW_BOTTOM:
                    insets.left = insets.right = 0;
                    labelY += (height - labelH);
                    borderH -= -edge + labelH;
                    break;
            }

            // Horizontal padding for the label: for LEFT with insets.left 1, labelX becomes
            // x+1+2+5 = x+8.
            insets.left += edge + TEXT_INSET_H;
            insets.right += edge + TEXT_INSET_H;

            int labelX = x;
            // The label may be narrower than its preferred width when space is short, but never
            // wider.
            int labelW = width - insets.left - insets.right;
            if (labelW > size.width) {
                labelW = size.width;
            }

            int justification = getTitleJustification();
            if (isComponentLeftToRight(c)) {
                if (justification == LEADING || justification == DEFAULT_JUSTIFICATION) {
                    justification = LEFT;
                } else if (justification == TRAILING) {
                    justification = RIGHT;
                }
            } else {
                if (justification == LEADING || justification == DEFAULT_JUSTIFICATION) {
                    justification = RIGHT;
                } else if (justification == TRAILING) {
                    justification = LEFT;
                }
            }

            switch (justification) {
                case LEFT:
                    labelX += insets.left;
                    break;
                case RIGHT:
                    labelX += (width - insets.right) - labelW;
                    break;
                case CENTER:
                    labelX += (width - labelW) / 2;
                    break;
            }

            if (border != null) {
                // For TOP and BOTTOM the clip is four rectangles: above the label row, left of it,
                // right of it and below it. This leaves a hole of the label's width plus
                // TEXT_SPACING on each side. A Graphics copy is used and disposed so the clip does
                // not stay on g. A non-Graphics2D copy paints without clipping.
                if (position == TOP || position == BOTTOM) {
                    Graphics borderG = g.create();
                    if (borderG instanceof Graphics2D) {
                        Graphics2D g2 = (Graphics2D) borderG;
                        Path2D path = new Path2D.Float();
                        path.append(new Rectangle(borderX, borderY, borderW, labelY - borderY), false);
                        path.append(new Rectangle(borderX, labelY, labelX - borderX - TEXT_SPACING, labelH), false);
                        path.append(new Rectangle(labelX + labelW + TEXT_SPACING, labelY, borderX - labelX + borderW - labelW - TEXT_SPACING, labelH), false);
                        path.append(new Rectangle(borderX, labelY + labelH, borderW, borderY - labelY + borderH - labelH), false);
                        g2.clip(path);
                    }
                    border.paintBorder(c, borderG, borderX, borderY, borderW, borderH);
                    borderG.dispose();
                } else {
                    border.paintBorder(c, g, borderX, borderY, borderW, borderH);
                }
            }

            // The label paints from its own origin, so g is moved to the label's spot and moved
            // back afterwards.
            g.translate(labelX, labelY);
            label.setSize(labelW, labelH);
            label.paint(g);
            g.translate(-labelX, -labelY);

            // Same icon rule as the other path, using the label's clamped width instead of the
            // string width.
            titleEndX = labelX + labelW + TEXT_INSET_H;
            g.drawImage(icon, (labelX + labelW + TEXT_INSET_H), 0, 16, 16, null);
        }
    }

    /**
     * Narrows clipRect in place to its overlap with the given rectangle and returns false when
     * nothing is left. Example: clip 0,0,100,20 with 50,5,80,30 becomes 50,5,50,15 and returns
     * true.
     */
    private boolean intersectClip(Rectangle clipRect, int intersectX, int intersectY, int intersectWidth, int intersectHeight)
    {
        final int	newX,	newY,	newW,	newH;

        newX = Math.max( intersectX, clipRect.x);
        newY = Math.max( intersectY, clipRect.y);

        newW = Math.min( intersectX + intersectWidth,
                clipRect.x + clipRect.width) - newX;
        newH = Math.min( intersectY + intersectHeight,
                clipRect.y + clipRect.height) - newY;

        clipRect.x = newX;
        clipRect.y = newY;
        clipRect.width = newW;
        clipRect.height = newH;

        if ( clipRect.width <= 0 || clipRect.height <= 0 )
            return false;
        else
            return true;
    }

    private boolean isComponentLeftToRight(Component component)
    {
        return component.getComponentOrientation().isLeftToRight();
    }

    /**
     * Reuses cachedLabel, so the returned label is only valid until the next call.
     */
    private JLabel getTitleLabel(Component c)
    {
        cachedLabel.setText(getTitle());
        cachedLabel.setFont(getFont(c));
        cachedLabel.setForeground(getTitleForeground(c));
        cachedLabel.setComponentOrientation(c.getComponentOrientation());
        cachedLabel.setEnabled(c.isEnabled());
        return cachedLabel;
    }

    /**
     * Color order: the border's own title color, then the look-and-feel's TitledBorder.titleColor,
     * then the component's foreground, or null with no component.
     */
    private Color getTitleForeground(Component c)
    {
        Color color = getTitleColor();
        if (color != null) {
            return color;
        }
        if ((color = UIManager.getColor("TitledBorder.titleColor")) != null) {
            return color;
        }
        return c != null ? c.getForeground() : null;
    }

    /**
     * Null border yields zero insets; an AbstractBorder fills the given object; any other border's
     * insets are copied into it.
     */
    private static Insets resolveInsets(Border border, Component c, Insets insets) {
        if (border == null) {
            insets.set(0, 0, 0, 0);
        } else if (border instanceof AbstractBorder) {
            AbstractBorder abstractBorder = (AbstractBorder) border;
            insets = abstractBorder.getBorderInsets(c, insets);
        } else {
            Insets newInsets = border.getBorderInsets(c);
            insets.set(newInsets.top, newInsets.left, newInsets.bottom, newInsets.right);
        }
        return insets;
    }

    /**
     * Resolves DEFAULT_POSITION from the UIManager key TitledBorder.position, given as an Integer
     * constant or a case-insensitive name; anything else, or an out-of-range number, gives TOP.
     */
    private int resolveTitlePosition()
    {
        int position = getTitlePosition();
        if (position != DEFAULT_POSITION) {
            return position;
        }
        position = TOP;
        Object pos = UIManager.get("TitledBorder.position");
        if (pos instanceof Integer) {
            int value = (Integer) pos;
            // Accepts only the TitledBorder constants ABOVE_TOP through BELOW_BOTTOM.
            if (DEFAULT_POSITION < value && value <= BELOW_BOTTOM) {
                position = value;
            }
        } else if (pos instanceof String) {
            String value = (String) pos;
            if (value.equalsIgnoreCase("ABOVE_TOP")) {
                position = ABOVE_TOP;
            } else if (value.equalsIgnoreCase("TOP")) {
                position = TOP;
            } else if (value.equalsIgnoreCase("BELOW_TOP")) {
                position = BELOW_TOP;
            } else if (value.equalsIgnoreCase("ABOVE_BOTTOM")) {
                position = ABOVE_BOTTOM;
            } else if (value.equalsIgnoreCase("BOTTOM")) {
                position = BOTTOM;
            } else if (value.equalsIgnoreCase("BELOW_BOTTOM")) {
                position = BELOW_BOTTOM;
            }
        }

        return position;
    }


}
