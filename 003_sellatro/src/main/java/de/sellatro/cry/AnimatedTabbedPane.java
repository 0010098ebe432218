package de.sellatro.cry;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

/**
 * JTabbedPane that animates the change from one tab to another.
 */
public class AnimatedTabbedPane extends JTabbedPane implements ChangeListener, TimingTarget {

	private static final long serialVersionUID = -6894663345121382989L;
	//used for timing system to alter progress
	protected Animator animator;
	//used to hold previous tab before change took place
	protected BufferedImage previousImage;
	//used as a secondary buffer
	protected BufferedImage buffer;
	//used as current tab after change occurs
	protected BufferedImage currentImage;
	//used to hold index of last selected tab
	protected int previousIndex = -1;
	//used to hold progress of transition
	protected float progress = 0;
	//used to tell whether transition is currently running
	protected boolean transitioning = false;
	//used to tell if the buffer should be drawn once instead of rendering the transition
	protected boolean showBuffer = false;
	//transition to run
	protected TransitionType transition = TransitionType.Fade;
	//used for transition sets to know if user is traversing forward or backwards
	protected boolean movingForward = false;
	
	/**
	 * default constructor. transition type = fade and transition time = 300ms. modify the transition by using setTransition()
	 */
	public AnimatedTabbedPane(){
		// The pane itself is the TimingTarget, so each frame calls timingEvent() and the end of
		// the run calls end(); one transition lasts 300 ms.
		animator = new Animator(300, this); //use timing framework
		// The first 10% of the run (30 ms) speeds up. The library requires acceleration plus
		// deceleration to stay at or below 1, and 0.1 + 0.8 = 0.9.
		animator.setAcceleration(.1f); //set to reduce the speed at the begining of animation
		// The last 80% of the run (240 ms) slows down.
		animator.setDeceleration(.8f); //set to reduce the speed at the end of animation
		addChangeListener(this); //this will add an onChange listener to this object
	}
	
	/**
	 * 
	 * @param transition new animation. cannot modify animation while being animated
	 * @throws IllegalStateException is thrown if animation is modified while animation is running
	 */
	public void setTransition(TransitionType transition) {
		// paintChildren reads the transition on every frame, so swapping it mid-run would mix two
		// effects in one animation.
		if(animator.isRunning()){
			throw new IllegalStateException("Can not change animation while one is running");
		}
		this.transition = transition;
	}
	
	
	/**
	 * starts a transition when the selected tab changes
	 */
	public void stateChanged(ChangeEvent e) {
		// Forgetting the previous index sends the change into the first-selection branch below,
		// which only records the index and returns, so no transition starts.
		if(transition == TransitionType.None){
			previousIndex = -1;
		}
		if(previousIndex != getSelectedIndex()){
			// Nothing was shown before the first selection, so there is nothing to animate from; nor
			// after the old or the last tab was removed, nor before the pane is shown and laid out.
			if(previousIndex == -1 || previousIndex >= getTabCount() || getSelectedIndex() == -1
					|| getGraphicsConfiguration() == null || getComponentAt(previousIndex).getBounds().isEmpty()){
				previousIndex = getSelectedIndex();
				return; //stop if tab is the first time adding tabs
			} else {
				// The next paint draws the buffer once as it stands, before the first frame of the
				// new transition is rendered.
				showBuffer = true;
			}
			boolean reverse = false;
			// An interrupted transition is stopped and the new one starts part way in. At progress
			// 0.7 it starts at fraction 0.3.
			if(animator.isRunning()){
				animator.stop();
				reverse = true;
			}
			//render previous/current tab before transition took place
			Component previous = getComponentAt(previousIndex);
			previousImage = getGraphicsConfiguration().createCompatibleImage(previous.getWidth(), previous.getHeight(), Transparency.TRANSLUCENT); //create a buffer
			Graphics previousGraphics = previousImage.getGraphics();
			previous.paint(previousGraphics);
			previousGraphics.dispose();
			//render current tab after transition has been done
			Component current = getComponentAt(getSelectedIndex());
			currentImage = getGraphicsConfiguration().createCompatibleImage(previous.getWidth(), previous.getHeight(), Transparency.TRANSLUCENT); //create a buffer
			Graphics currentGraphics = currentImage.getGraphics();
			current.paint(currentGraphics);
			currentGraphics.dispose();
			//find if we move forward or backward
			if(previousIndex < getSelectedIndex()){
				movingForward = true;
			} else {
				movingForward = false;
			}
			// This must be recorded before the animator starts, so the next change compares
			// against the newly selected tab.
			previousIndex = getSelectedIndex();
			if(reverse){
				 animator.setStartFraction((1 - progress));
			} else {
				animator.setStartFraction(0);
			}
			// This flag is set before start() so frames are rendered from the images, and end()
			// clears it.
			transitioning = true;
			animator.start();
		}
	}
	
	/**
	 * used to render a transition
	 */
	public void paintChildren(Graphics g) {
		// With no tabs there is nothing to animate, and getComponentAt(0) would throw.
		if(getComponentCount() == 0){
			super.paintChildren(g);
			return;
		}
		// The bounds of the first tab's component serve as the content area for every effect.
		Rectangle r = getComponentAt(0).getBounds();
		// The buffer covers the whole pane so it can be drawn at 0,0. It is recreated whenever the
		// pane size changes.
		if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
    		buffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
    	}
    	if(transitioning && transition != TransitionType.None){
			// This is a one-shot flag, and the next paint renders a real frame.
			if(showBuffer){ //draw buffer only
				g.drawImage(buffer, 0, 0, null);
				showBuffer = false;
			} else {
				// A fresh Graphics is created per frame, so setClip and setComposite below never
				// carry over into the next frame.
				Graphics2D buffer_g2D = buffer.createGraphics();
				int x = (int)r.getX();
				int y = (int)r.getY();
				if(transition == TransitionType.Fade){ //run transition
					paintFade(buffer_g2D, x, y);
				} else if(transition == TransitionType.SlideFromLeftToRight){
					// Example with width 400 at progress 0.25: the previous image sits at x+100
					// and the current one at x-300.
					buffer_g2D.drawImage(previousImage, (int)(r.getX() + r.getWidth() * progress), (int)r.getY(), null);
					buffer_g2D.drawImage(currentImage, (int)(r.getX() - r.getWidth() * (1 - progress)), (int)r.getY(), null);
				} else if(transition == TransitionType.SlideFromRightToLeft){
					buffer_g2D.drawImage(previousImage, (int)(r.getX() - r.getWidth() * progress), (int)r.getY(), null);
					buffer_g2D.drawImage(currentImage, (int)(r.getX() + r.getWidth() * (1 - progress)), (int)r.getY(), null);
				} else if(transition == TransitionType.SlideAccordingIndex){
					if(movingForward){
						buffer_g2D.drawImage(previousImage, (int)(r.getX() - r.getWidth() * progress), (int)r.getY(), null);
						buffer_g2D.drawImage(currentImage, (int)(r.getX() + r.getWidth() * (1 - progress)), (int)r.getY(), null);
					} else {
						buffer_g2D.drawImage(previousImage, (int)(r.getX() + r.getWidth() * progress), (int)r.getY(), null);
						buffer_g2D.drawImage(currentImage, (int)(r.getX() - r.getWidth() * (1 - progress)), (int)r.getY(), null);
					}
				} else if(transition == TransitionType.CoverFromLeft){
					buffer_g2D.drawImage(previousImage, (int)r.getX(), (int)r.getY(), null);
					buffer_g2D.drawImage(currentImage, (int)(r.getX() - r.getWidth() * (1 - progress)), (int)r.getY(), null);
				} else if(transition == TransitionType.CoverFromRight){
					buffer_g2D.drawImage(previousImage, (int)r.getX(), (int)r.getY(), null);
					buffer_g2D.drawImage(currentImage, (int)(r.getX() + r.getWidth() * (1 - progress)), (int)r.getY(), null);
				} else if(transition == TransitionType.PaintOnFromLeft){
					buffer_g2D.drawImage(previousImage, (int)r.getX(), (int)r.getY(), null);
					// The revealed strip grows with progress. At width 400 and progress 0.5, 200
					// px of the new tab show.
					buffer_g2D.setClip((int)r.getX(), (int)r.getY(), (int)(r.getWidth() * progress), (int)r.getHeight());
					buffer_g2D.drawImage(currentImage, (int)r.getX(), (int)r.getY(), null);
				} else if(transition == TransitionType.PaintOnFromRight){
					buffer_g2D.drawImage(previousImage, (int)r.getX(), (int)r.getY(), null);
					buffer_g2D.setClip((int)(r.getX() + r.getWidth() - r.getWidth() * progress), (int)r.getY(), (int)(r.getWidth() * progress), (int)r.getHeight());
					buffer_g2D.drawImage(currentImage, (int)r.getX(), (int)r.getY(), null);
				} else if(transition == TransitionType.OpenVertically){
					buffer_g2D.drawImage(currentImage, (int)r.getX(), (int)r.getY(), null);
					// Each half of the old image shrinks toward the edges. At width 400 and
					// progress 0.5, the left strip is 100 px wide.
					buffer_g2D.setClip((int)r.getX(), (int)r.getY(), (int)((r.getWidth()/2.0) - (r.getWidth()/2.0) * progress), (int)r.getHeight()); //left
					buffer_g2D.drawImage(previousImage, (int)r.getX(), (int)r.getY(), null);
					buffer_g2D.setClip((int)(r.getX() + r.getWidth()/2.0 + (r.getWidth()/2.0) * progress), (int)r.getY(), (int)(r.getWidth()/2.0), (int)r.getHeight()); //right
					buffer_g2D.drawImage(previousImage, (int)r.getX(), (int)r.getY(), null);
				} else if(transition == TransitionType.OpenHorizontally){
					buffer_g2D.drawImage(currentImage, (int)r.getX(), (int)r.getY(), null);
					buffer_g2D.setClip((int)r.getX(), (int)r.getY(), (int)r.getWidth(), (int)((r.getHeight()/2.0) - (r.getHeight()/2.0) * progress)); //top
					buffer_g2D.drawImage(previousImage, (int)r.getX(), (int)r.getY(), null);
					buffer_g2D.setClip((int)r.getX(), (int)(r.getY() + r.getHeight()/2.0 + (r.getHeight()/2.0) * progress), (int)r.getWidth(), (int)(r.getHeight()/2.0)); //bottom
					buffer_g2D.drawImage(previousImage, (int)r.getX(), (int)r.getY(), null);
				} else if(transition == TransitionType.CloseVertically){
					buffer_g2D.drawImage(previousImage, (int)r.getX(), (int)r.getY(), null);
					// Each half of the new image grows from the edges. At width 400 and progress
					// 0.5, the left strip is 100 px wide.
					buffer_g2D.setClip((int)r.getX(), (int)r.getY(), (int)((r.getWidth()/2.0) * progress), (int)r.getHeight()); //left
					buffer_g2D.drawImage(currentImage, (int)r.getX(), (int)r.getY(), null);
					buffer_g2D.setClip((int)(r.getX() + r.getWidth()/2.0 + (r.getWidth()/2.0) * (1 - progress)), (int)r.getY(), (int)(r.getWidth()/2.0), (int)r.getHeight()); //right
					buffer_g2D.drawImage(currentImage, (int)r.getX(), (int)r.getY(), null);
				} else if(transition == TransitionType.CloseHorizontally){
					buffer_g2D.drawImage(previousImage, (int)r.getX(), (int)r.getY(), null);
					buffer_g2D.setClip((int)r.getX(), (int)r.getY(), (int)r.getWidth(), (int)((r.getHeight()/2.0) * progress)); //top
					buffer_g2D.drawImage(currentImage, (int)r.getX(), (int)r.getY(), null);
					buffer_g2D.setClip((int)r.getX(), (int)(r.getY() + r.getHeight()/2.0 + (r.getHeight()/2.0) * (1 - progress)), (int)r.getWidth(), (int)(r.getHeight()/2.0)); //bottom
					buffer_g2D.drawImage(currentImage, (int)r.getX(), (int)r.getY(), null);
				} else if(transition == TransitionType.ScaleFromBackgroundWithFade){
					buffer_g2D.setClip((int)r.getX(), (int)r.getY(), (int)r.getWidth(), (int)r.getHeight());
					// The old image grows from 1x to 2x around the centre while the new one grows
					// from 0 to full size, with its alpha rising from 0.5 to 1.
					buffer_g2D.drawImage(previousImage, (int)(r.getX() + r.getWidth() / 2.0 - ((1 + progress) * r.getWidth() / 2.0)), 
													 (int)(r.getY() + r.getHeight() / 2.0 - ((1 + progress) * r.getHeight() / 2.0)), 
													 (int)(r.getWidth() * (1 + progress)), (int)(r.getHeight() * (1 + progress)), null);
					buffer_g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (0.5f + (0.5f * progress))));
					buffer_g2D.drawImage(currentImage, (int)(r.getX() + r.getWidth() / 2.0 - (r.getWidth() / 2.0) * progress), 
													 (int)(r.getY() + r.getHeight() / 2.0 - (r.getHeight() / 2.0) * progress), 
													 (int)(r.getWidth() * progress), (int)(r.getHeight() * progress), null);
				} else if(transition == TransitionType.ScaleFromForegroundWithFade){
					buffer_g2D.setClip((int)r.getX(), (int)r.getY(), (int)r.getWidth(), (int)r.getHeight());
					// The old image shrinks, so the larger frames before it are cleared first.
					buffer_g2D.setComposite(AlphaComposite.Clear);
					buffer_g2D.fill(r);
					buffer_g2D.setComposite(AlphaComposite.SrcOver);
					// The old image shrinks from 1x to 0 while the new one shrinks from 2x to 1x,
					// with its alpha rising from 0.5 to 1.
					buffer_g2D.drawImage(previousImage, (int)(r.getX() + r.getWidth() / 2.0 - ((1 - progress) * r.getWidth() / 2.0)), 
													 (int)(r.getY() + r.getHeight() / 2.0 - ((1 - progress) * r.getHeight() / 2.0)), 
													 (int)(r.getWidth() * (1 - progress)), (int)(r.getHeight() * (1 - progress)), null);
					buffer_g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (0.5f + (0.5f * progress))));
					buffer_g2D.drawImage(currentImage, (int)(r.getX() + r.getWidth() / 2.0 - ((1 + (1 - progress)) * r.getWidth() / 2.0)), 
													 (int)(r.getY() + r.getHeight() / 2.0 - ((1 + (1 - progress)) * r.getHeight() / 2.0)), 
													 (int)(r.getWidth() * (1 + (1 - progress))), (int)(r.getHeight() * (1 + (1 - progress))), null);
				}
				// The buffer is drawn only after every layer of the frame is composed.
				g.drawImage(buffer, 0, 0, null);
				buffer_g2D.dispose();
			}
			g.dispose();
		} else {
			// Outside a transition the children paint normally.
			super.paintChildren(g);
		}
	}

	/**
	 * unused
	 */
	@Override
	public void begin() {
	}

	/**
	 * reset transition state and images when finished, ensures transitions happen just once
	 */
	@Override
	public void end() {
		//animation ended, so reset
		transitioning = false;
		//repaint to show current tab
		repaint();
		//reset images
		currentImage.flush();
		// The images are dropped between transitions, and stateChanged renders fresh ones.
		currentImage = null;
		previousImage.flush();
		previousImage = null;
	}

	/**
	 * unused
	 */
	@Override
	public void repeat() {
	}

	/**
	 * repaint control
	 * @param fraction progress of animation
	 */
	public void timingEvent(float fraction) {
		//used to call repaint every time the animator requests
		progress = fraction;
		// The fraction runs from 0 to 1, or from the start fraction on a reversed run.
		repaint(); //will result in paintChildren method call
	}
	
	/**
	 * fade animation
	 * @param g used to draw graphics
	 * @param x where to draw graphics horizontally
	 * @param y where to draw graphics vertically
	 */
	protected void paintFade(Graphics2D g, double x, double y){
		g.drawImage(previousImage, (int)x, (int)y, null);
		// Progress doubles as alpha, so it must stay within 0..1, or AlphaComposite.getInstance
		// throws.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, progress));
		g.drawImage(currentImage, (int)x, (int)y, null);
	}
}
