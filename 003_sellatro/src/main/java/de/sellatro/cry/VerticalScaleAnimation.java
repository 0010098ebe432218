/*
 * Scales the animated panel vertically by progress and leaves its width unchanged, so a progress
 * of 0.5 draws the content at half height.
 */
package de.sellatro.cry;

import com.renvitor.swing.animation.AnimatedPanel;

import java.awt.geom.AffineTransform;

public class VerticalScaleAnimation implements AnimatedPanel.Animation
{
    public AffineTransform getAnimationAffineTransform ( AffineTransform t,
                                                         float progress, AnimatedPanel p )
    {
        t.scale ( 1, progress );
        return t;
    }
}
