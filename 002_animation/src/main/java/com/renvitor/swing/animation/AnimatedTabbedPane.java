/*
 * Animates tab switches in a JTabbedPane by blending images of the old and new tab contents. When
 * the selection changes, stateChanged paints both tab components into images, records the
 * direction and starts a 300 ms Animator. Each timingEvent stores the eased fraction and requests
 * a repaint, and paintChildren then composes one frame into an off-screen buffer according to
 * animationType. end clears the running flag, repaints the real children and drops both images.
 * The snapshots, fraction and flags are shared between these callbacks, so the images must be
 * taken before the animator is started.
 */
package com.renvitor.swing.animation;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

/**
 * Listens to its own selection changes and serves as the Animator's target, so selection handling,
 * timing callbacks and painting all work on the fields below.
 */
public class AnimatedTabbedPane extends JTabbedPane implements ChangeListener,
		TimingTarget {
	
	/**
	 * Chooses the branch of paintChildren that draws each frame; for None, stateChanged only
	 * records the new index and no animation runs.
	 */
	public enum AnimationType {
		None,
		Fade,
		SlideFromLeftToRight,
		SlideFromRightToLeft,
		SlideAccordingIndex,
		CoverFromLeft,
		CoverFromRight,
		PaintOnFromLeft,
		PaintOnFromRight,
		OpenHorizontally,
		OpenVertically,
		CloseHorizontally,
		CloseVertically,
		ScaleFromBackgroundWithFade,
		ScaleFromForegroundWithFade
	}

	private static final long serialVersionUID = -6894663345121382989L;

	/**
	 * Created once and reused for every switch; it calls back this pane's TimingTarget methods.
	 */
	protected Animator animator;
	/**
	 * Snapshot of the tab being left, painted in stateChanged and released in end.
	 */
	protected BufferedImage previousTabImage;
	/**
	 * Full-size copy of the last frame shown; paintChildren renders into it and then copies it to
	 * the screen, so it still holds the old tab when a new switch begins.
	 */
	protected BufferedImage bufferImage;
	/**
	 * Snapshot of the newly selected tab, with the same size as previousTabImage.
	 */
	protected BufferedImage nextTabImage;

	/**
	 * Index seen at the last selection change; -1 until the first selection, which is then only
	 * recorded.
	 */
	protected int previousTabIndex;
	/**
	 * Eased progress from 0 to 1 reported by the animator; every frame formula reads it, and an
	 * interrupted switch reuses it to choose the new start fraction.
	 */
	protected float fraction;
	/**
	 * True from the start of a transition until end, while paintChildren draws frames instead of
	 * the real children.
	 */
	protected boolean animationStarted;
	/**
	 * One-shot flag: the first paint after a switch redraws the buffer unchanged, then clears this
	 * flag so later paints draw frames.
	 */
	protected boolean paintPreviousImage;
	protected AnimationType animationType;
	/**
	 * True when the new index is higher than the old; only SlideAccordingIndex reads it.
	 */
	protected boolean leftToRightIndex;

	public AnimatedTabbedPane() {
		super();
		this.previousTabIndex = -1;
		this.fraction = 0f;
		this.animationStarted = false;
		this.paintPreviousImage = false;
		this.animationType = AnimationType.Fade;
		this.leftToRightIndex = false;
		
		this.animator = new Animator(300, this);
		// 10% of the duration is spent speeding up and 80% slowing down, so timingEvent receives
		// eased fractions rather than ones linear in time.
		animator.setAcceleration(0.1f);
		animator.setDeceleration(0.8f);
		// Registering itself makes every selection change go through stateChanged.
		this.addChangeListener(this);
	}
	
	public void setAnimationType(AnimationType animationtype) {
		// paintChildren rereads animationType for every frame, so a change during a run would
		// switch the drawing rules halfway through a transition.
		if (animator.isRunning()) {
			throw new IllegalStateException("Can not change animation while one is running");
		}
		this.animationType = animationtype;
	}
	@Override
	public void stateChanged(ChangeEvent e) {
		// Repeated events for an unchanged selection are ignored.
		if (previousTabIndex != getSelectedIndex()) {
			// The first selection only records its index; with no earlier tab there is nothing to
			// snapshot or animate, and with None nothing is animated. Nor is there after the old or
			// the last tab was removed, nor before the pane is shown and laid out.
			if (previousTabIndex == -1 || animationType == AnimationType.None
					|| previousTabIndex >= getTabCount() || getSelectedIndex() == -1
					|| getGraphicsConfiguration() == null || getComponentAt(previousTabIndex).getBounds().isEmpty()) {
				previousTabIndex = getSelectedIndex();
			} else {
				paintPreviousImage = true;
				boolean interrupted = false;
				// A switch during a running transition stops it before new snapshots replace the
				// images that transition is drawing.
				if (animator.isRunning()) {
					animator.stop();
					interrupted = true;
				}
				
				// set previous tab image
				Component previousComponent = getComponentAt(previousTabIndex);
				// The old tab is painted off screen into a premultiplied-alpha image matching the
				// screen's configuration, which is why a graphics configuration is required above.
				previousTabImage = getGraphicsConfiguration()
						.createCompatibleImage(previousComponent.getWidth(),
								previousComponent.getHeight(),
								BufferedImage.TYPE_INT_ARGB_PRE);
				Graphics previousGraphics = previousTabImage.getGraphics();
				previousComponent.paint(previousGraphics);
				previousGraphics.dispose();
				
				// set next tab image
				Component nextComponent = getComponentAt(getSelectedIndex());
				// The new tab's image is sized from the old component, so both snapshots share one
				// size and every frame formula can use the same bounds.
				nextTabImage = getGraphicsConfiguration()
						.createCompatibleImage(previousComponent.getWidth(),
								previousComponent.getHeight(),
								BufferedImage.TYPE_INT_ARGB_PRE);
				Graphics nextGraphics = nextTabImage.getGraphics();
				nextComponent.paint(nextGraphics);
				nextGraphics.dispose();
				
				// set direction
				if (previousTabIndex < getSelectedIndex()) {
					leftToRightIndex = true;
				} else {
					leftToRightIndex = false;
				}
				
				// The new index is stored before starting, so the next change compares against
				// this tab.
				previousTabIndex = getSelectedIndex();
				// Restarting mid-transition: if the old run stopped at fraction 0.7, the new one
				// starts at 0.3 instead of 0.
				if (interrupted) {
					animator.setStartFraction(1 - fraction);
				} else {
					animator.setStartFraction(0);
				}
				// The flag is set before start so every repaint caused by timing events takes the
				// animation branch.
				animationStarted = true;
				animator.start();
			}
		}
	}
	
	@Override
	public void paintChildren(Graphics g) {
		// With no tabs there is nothing to animate or buffer, so normal painting is used.
		if (this.getComponentCount() != 0) {
			// The first tab's bounds stand for the content area, which all frame formulas use as
			// origin and size.
			Rectangle childrenPosition = getComponentAt(0).getBounds();
			
			// The buffer covers the whole pane and is recreated whenever the pane's size changes.
			if (bufferImage == null || bufferImage.getWidth() != getWidth() || bufferImage.getHeight() != getHeight()) {
				bufferImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			}
			
			if (animationStarted && animationType != AnimationType.None) {
				if (paintPreviousImage) {
					// The buffer still holds what the last normal paint left there, that is the
					// old tab, so this frame shows the old tab unchanged.
					g.drawImage(bufferImage, 0, 0, null);
					paintPreviousImage = false;
				} else {
					Graphics2D g2d = bufferImage.createGraphics();
					int x = (int) childrenPosition.getX();
					int y = (int) childrenPosition.getY();
					if (animationType == AnimationType.Fade) {
						performFadeAnimation(g2d, x, y);
					} else if (animationType == AnimationType.SlideFromLeftToRight) {
						// The old tab moves right by width times fraction while the new one
						// follows from the left; with a width of 400 and a fraction of 0.25 they
						// are drawn at x + 100 and x - 300, meeting at x + 100.
						g2d.drawImage(previousTabImage,
								(int) (childrenPosition.getX() + childrenPosition.getWidth() * fraction),
								(int) childrenPosition.getY(),
								null);
						g2d.drawImage(nextTabImage,
								(int) (childrenPosition.getX() - childrenPosition.getWidth() * (1-fraction)),
								(int) childrenPosition.getY(),
								null);
					} else if (animationType == AnimationType.SlideFromRightToLeft) {
						// Mirror of the previous case: the old tab leaves to the left and the new
						// one enters from the right.
						g2d.drawImage(previousTabImage,
								(int) (childrenPosition.getX() - childrenPosition.getWidth() * fraction),
								(int) childrenPosition.getY(),
								null);
						g2d.drawImage(nextTabImage,
								(int) (childrenPosition.getX() + childrenPosition.getWidth() * (1-fraction)),
								(int) childrenPosition.getY(),
								null);
					} else if (animationType == AnimationType.SlideAccordingIndex) {
						// A higher new index makes the content move left, as in
						// SlideFromRightToLeft; otherwise it moves right.
						if (leftToRightIndex) {
							g2d.drawImage(previousTabImage,
									(int) (childrenPosition.getX() - childrenPosition.getWidth() * fraction),
									(int) childrenPosition.getY(),
									null);
							g2d.drawImage(nextTabImage,
									(int) (childrenPosition.getX() + childrenPosition.getWidth() * (1-fraction)),
									(int) childrenPosition.getY(),
									null);
						} else {
							g2d.drawImage(previousTabImage,
									(int) (childrenPosition.getX() + childrenPosition.getWidth() * fraction),
									(int) childrenPosition.getY(),
									null);
							g2d.drawImage(nextTabImage,
									(int) (childrenPosition.getX() - childrenPosition.getWidth() * (1-fraction)),
									(int) childrenPosition.getY(),
									null);
							
						}
					} else if (animationType == AnimationType.CoverFromLeft) {
						// The old tab stays put while the new one slides in over it, from x -
						// width to x.
						g2d.drawImage(previousTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
						g2d.drawImage(nextTabImage,
								(int) (childrenPosition.getX() - childrenPosition.getWidth() * (1-fraction)),
								(int) childrenPosition.getY(),
								null);
					} else if (animationType == AnimationType.CoverFromRight) {
						// As above, but the new tab enters from the right edge.
						g2d.drawImage(previousTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
						g2d.drawImage(nextTabImage,
								(int) (childrenPosition.getX() + childrenPosition.getWidth() * (1-fraction)),
								(int) childrenPosition.getY(),
								null);
					} else if (animationType == AnimationType.PaintOnFromLeft) {
						// The old tab stays, and the new one is revealed through a clip that grows
						// from the left edge to the full width.
						g2d.drawImage(previousTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
						g2d.setClip((int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								(int) (childrenPosition.getWidth() * fraction),
								(int) childrenPosition.getHeight());
						g2d.drawImage(nextTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
					} else if (animationType == AnimationType.PaintOnFromRight) {
						g2d.drawImage(previousTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
						// The clip grows from the right edge: with a width of 400 and a fraction
						// of 0.25 it starts at x + 300 and is 100 wide.
						g2d.setClip((int) (childrenPosition.getX() + childrenPosition.getWidth() - childrenPosition.getWidth() * fraction),
								(int) childrenPosition.getY(),
								(int) (childrenPosition.getWidth() * fraction),
								(int) childrenPosition.getHeight());
						g2d.drawImage(nextTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
					} else if (animationType == AnimationType.OpenVertically) {
						// The new tab is drawn in full, then the old one is drawn again through
						// two clips that shrink away from the vertical centre line, like doors
						// opening.
						g2d.drawImage(nextTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
						
						// Left door: with width 400 at fraction 0.5 it covers x to x + 100.
						g2d.setClip((int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								(int) (childrenPosition.getWidth()/2 - (childrenPosition.getWidth()/2) * fraction),
								(int) childrenPosition.getHeight());
						g2d.drawImage(previousTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);

						// Right door starts at x + 300 for the same numbers, so the new tab shows
						// between x + 100 and x + 300.
						g2d.setClip((int) (childrenPosition.getX()
										+ childrenPosition.getWidth() / 2 + (childrenPosition.getWidth() / 2)
										* fraction),
								(int) childrenPosition.getY(),
								(int) (childrenPosition.getWidth() / 2),
								(int) childrenPosition.getHeight());
						g2d.drawImage(previousTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
					} else if (animationType == AnimationType.OpenHorizontally) {
						// Same opening as OpenVertically, but the doors split at the horizontal
						// centre line and move up and down.
						g2d.drawImage(nextTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
						
						g2d.setClip((int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								(int) (childrenPosition.getWidth()),
								(int) (childrenPosition.getHeight()/2 - (childrenPosition.getHeight()/2) * fraction));
						g2d.drawImage(previousTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);

						g2d.setClip((int) childrenPosition.getX(),
								(int) (childrenPosition.getY()
										+ childrenPosition.getHeight() / 2 + (childrenPosition.getHeight() / 2)
										* fraction),
								(int) (childrenPosition.getWidth()),
								(int) (childrenPosition.getHeight() / 2));
						g2d.drawImage(previousTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
					} else if (animationType == AnimationType.CloseVertically) {
						// The reverse of opening: the old tab is drawn in full and the new one
						// through two clips that grow from the left and right edges toward the
						// centre.
						g2d.drawImage(previousTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
						
						// At fraction 0.5 with width 400, this left clip covers x to x + 100 and
						// the right one starts at x + 300; at fraction 1 both meet in the middle.
						g2d.setClip((int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								(int) (childrenPosition.getWidth()/2 * fraction),
								(int) childrenPosition.getHeight());
						g2d.drawImage(nextTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);

						g2d.setClip((int) (childrenPosition.getX() + childrenPosition.getWidth()
										/ 2 + (childrenPosition.getWidth() / 2)
										* (1 - fraction)),
								(int) childrenPosition.getY(),
								(int) (childrenPosition.getWidth() / 2),
								(int) childrenPosition.getHeight());
						g2d.drawImage(nextTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
					} else if (animationType == AnimationType.CloseHorizontally) {
						// Same closing, but the new tab grows from the top and bottom edges toward
						// the horizontal centre.
						g2d.drawImage(previousTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
						
						g2d.setClip((int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								(int) (childrenPosition.getWidth()),
								(int) (childrenPosition.getHeight()/2 * fraction));
						g2d.drawImage(nextTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);

						g2d.setClip((int) childrenPosition.getX(),
								(int) (childrenPosition.getY()
										+ childrenPosition.getHeight() / 2 + (childrenPosition.getHeight() / 2)
										* (1 - fraction)),
								(int) (childrenPosition.getWidth()),
								(int) (childrenPosition.getHeight() / 2));
						g2d.drawImage(nextTabImage,
								(int) childrenPosition.getX(),
								(int) childrenPosition.getY(),
								null);
					} else if (animationType == AnimationType.ScaleFromBackgroundWithFade) {
						// Drawing is limited to the content area, because the scaled old image
						// grows beyond it.
						g2d.setClip((int)childrenPosition.getX(),
								(int)childrenPosition.getY(),
								(int) childrenPosition.getWidth(),
								(int) childrenPosition.getHeight());
						// The old tab grows from 1 to 2 times its size around the centre; nothing
						// needs clearing since at scale 1 or more it covers the whole clip each
						// frame.
						g2d.drawImage(previousTabImage,
								(int)(childrenPosition.getX() + childrenPosition.getWidth()/2 - (1+fraction)*childrenPosition.getWidth()/2),
								(int)(childrenPosition.getY() + childrenPosition.getHeight()/2 - (1+fraction)*childrenPosition.getHeight()/2),
								(int)(childrenPosition.getWidth() * (1+fraction)),
								(int)(childrenPosition.getHeight() * (1+fraction)),
								null);
						// The new tab grows from nothing to full size with opacity rising from 0.5
						// to 1; at fraction 0.5 and width 400 it is 200 wide at x + 100 with
						// opacity 0.75.
						AlphaComposite composite = AlphaComposite.getInstance(
								AlphaComposite.SRC_OVER,
								0.5f + 0.5f*fraction);
						g2d.setComposite(composite);
						g2d.drawImage(nextTabImage,
								(int)(childrenPosition.getX() + childrenPosition.getWidth()/2 - fraction*childrenPosition.getWidth()/2),
								(int)(childrenPosition.getY() + childrenPosition.getHeight()/2 - fraction*childrenPosition.getHeight()/2),
								(int)(childrenPosition.getWidth() * fraction),
								(int)(childrenPosition.getHeight() * fraction),
								null);
					} else if (animationType == AnimationType.ScaleFromForegroundWithFade) {
						g2d.setClip((int)childrenPosition.getX(),
								(int)childrenPosition.getY(),
								(int) childrenPosition.getWidth(),
								(int) childrenPosition.getHeight());
						// The old tab shrinks, so the larger frames before it are cleared first.
						g2d.setComposite(AlphaComposite.Clear);
						g2d.fill(childrenPosition);
						g2d.setComposite(AlphaComposite.SrcOver);
						// The old tab shrinks from full size to nothing around the centre.
						g2d.drawImage(previousTabImage,
								(int)(childrenPosition.getX() + childrenPosition.getWidth()/2 - (1-fraction)*childrenPosition.getWidth()/2),
								(int)(childrenPosition.getY() + childrenPosition.getHeight()/2 - (1-fraction)*childrenPosition.getHeight()/2),
								(int)(childrenPosition.getWidth() * (1-fraction)),
								(int)(childrenPosition.getHeight() * (1-fraction)),
								null);
						AlphaComposite composite = AlphaComposite.getInstance(
								AlphaComposite.SRC_OVER,
								0.5f + 0.5f*fraction);
						g2d.setComposite(composite);
						// The new tab shrinks from twice its size to full size; at fraction 0.5
						// and width 400 it is 600 wide at x - 100.
						g2d.drawImage(nextTabImage,
								(int)(childrenPosition.getX() + childrenPosition.getWidth()/2 - (1+(1-fraction))*childrenPosition.getWidth()/2),
								(int)(childrenPosition.getY() + childrenPosition.getHeight()/2 - (1+(1-fraction))*childrenPosition.getHeight()/2),
								(int)(childrenPosition.getWidth() * (1+(1-fraction))),
								(int)(childrenPosition.getHeight() * (1+(1-fraction))),
								null);
					}
					// The finished frame is copied to the screen in one draw.
					g.drawImage(bufferImage, 0, 0, null);
					g2d.dispose();
				}
				g.dispose();
			} else {
				// Without a transition, the real children are painted into the buffer first, so it
				// always holds the last shown frame for the next switch to start from.
				Graphics2D g2d = bufferImage.createGraphics();
				super.paintChildren(g2d);
				g.drawImage(bufferImage, 0, 0, null);
				g2d.dispose();
				g.dispose();
			}
		} else {
			super.paintChildren(g);
		}
	}

	/**
	 * Nothing to prepare: stateChanged sets up the images and flags before starting the animator.
	 */
	@Override
	public void begin() {
	}

	/**
	 * Once the run is over, the repaint takes the normal branch and shows the real selected tab;
	 * the images are freed and rebuilt on the next switch.
	 */
	@Override
	public void end() {
		animationStarted = false;
		repaint();
		nextTabImage.flush();
		nextTabImage = null;
		previousTabImage.flush();
		previousTabImage = null;
	}

	@Override
	public void repeat() {
		
	}

	/**
	 * Only stores progress and schedules a repaint; the frame itself is built later in
	 * paintChildren.
	 */
	@Override
	public void timingEvent(float fraction) {
		this.fraction = fraction;
		repaint();
		
	}

	/**
	 * Cross-fade: the old tab is drawn opaque and the new one over it with opacity equal to
	 * fraction, so at 0.5 each contributes half.
	 */
	protected void performFadeAnimation(Graphics2D g2d, double x,
			double y) {
		g2d.drawImage(previousTabImage, (int) x, (int) y, null);
		
		AlphaComposite composite = AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER,
				fraction);
		g2d.setComposite(composite);
		g2d.drawImage(nextTabImage, (int) x, (int) y, null);
	}

}
