/*
 * Makes a Swing panel that shows and hides through a timed animation instead of appearing at once.
 * setVisible records a showing or hiding state, sets the Animator's start fraction and direction,
 * and starts it. The Animator then calls begin, which snapshots the panel into an image, then
 * timingEvent for each frame, then end. While a run is active, paint draws that snapshot through
 * the affine transform that the current type's Animation returns, faded by the current fraction
 * when transparency is on. Listeners are told when a run starts and when it finishes.
 */
package com.renvitor.swing.animation;

import com.renvitor.swing.animation.event.AnimationEvent;
import com.renvitor.swing.animation.event.AnimationListener;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

/**
 * Panel that can slide in and out.
 * 
 */
public class AnimatedPanel extends JPanel implements TimingTarget {

	protected static final long	serialVersionUID	= 8589767319917730653L;
	
	/**
	 * Maps an animation step to the transform used to draw the panel snapshot. paint passes in the
	 * shared transform already reset to identity, so an implementation may compose onto it. The
	 * step runs from 0 at the hidden end to 1 at the fully shown position, and the returned
	 * transform is the one drawn with.
	 */
	public interface Animation {
		public AffineTransform getAnimationAffineTransform(AffineTransform affineTransform,float animationStep, AnimatedPanel panel);
	}
	
	/**
	 * Only None with transparency off skips the Animator; every other choice, None with
	 * transparency included, runs an animation.
	 */
	public enum AnimationType {
		None,
		SlideFromBackground,
		SlideAnimationFromLeft,
		SlideAnimationFromRight,
		SlideAnimationFromTop,
		SlideAnimationFromBottom,
		ScaleFromBackground,
		ScaleToForeground,
		Custom
	}
	
	/**
	 * One of the AnimationConstants values: set by setVisible before a run starts, reset to
	 * NO_ANIMATION in end, and read by paint to choose between normal and animated drawing.
	 */
	protected int																animationState			= AnimationConstants.NO_ANIMATION;
	/**
	 * When true, each animated frame is drawn with an alpha equal to the fraction, so even the
	 * None type fades in and out.
	 */
	public boolean																transparencyOnAnimation	= true;
	protected AnimationType														animationType			= AnimationType.SlideAnimationFromLeft;
	/**
	 * Latest Animator fraction, from 0 at the hidden end to 1 at the shown end; setVisible also
	 * reuses it as the start point when it reverses a run.
	 */
	protected float																fraction				= 0;
	/**
	 * Snapshot of the panel's normal rendering, taken at the start of each run and taken again in
	 * paint when the panel's size no longer matches it.
	 */
	protected BufferedImage														panelBuffer				= null;
	protected AffineTransform													affineTransform			= new AffineTransform();
	
	protected Animator															animator;
	
	/**
	 * The constructor fills every type except Custom.
	 */
	protected HashMap<AnimationType, Animation> animations				= new HashMap<AnimationType, Animation>();
	
	protected List<AnimationListener>											animationListeners		= new ArrayList<AnimationListener>();

	/**
	 * Scales by the step, offsets x by width times (1 - step) squared, and offsets y by half the
	 * height times step times (1 - step). For a 300 by 200 panel at step 0.5, the origin goes to
	 * (-150,-50), is scaled to (-75,-25), then is moved to (75,25), and the image is half size; at
	 * step 1 the transform is identity.
	 */
	protected Animation	slideFromBackgroundAnimation = new Animation() {
		
		@Override
		public AffineTransform getAnimationAffineTransform(AffineTransform affineTransform, float animationStep, AnimatedPanel panel) {
			
			affineTransform.setToTranslation(
					(panel.getWidth() - panel.getWidth() * animationStep),
					(panel.getHeight() / 2 )* animationStep);
			affineTransform.scale(animationStep, animationStep);
			affineTransform.translate(
					(panel.getWidth() * animationStep- panel.getWidth() ),
					( -panel.getHeight()  / 2 )*animationStep);
			return affineTransform;			
		}	
	};
	/**
	 * Leaves the identity transform, so with transparency on the panel only fades in place.
	 */
	protected Animation	NoneAnimation = new Animation() {
		
		@Override
		public AffineTransform getAnimationAffineTransform(AffineTransform affineTransform, float animationStep, AnimatedPanel panel) {
			return affineTransform;			
		}	
	};
	/**
	 * Starts one panel width to the right and moves left: width 300 at step 0.25 gives an x offset
	 * of 300 - 75 = 225, reaching 0 at step 1.
	 */
	protected Animation	SlideFromRightAnimation = new Animation() {
		
		@Override
		public AffineTransform getAnimationAffineTransform(AffineTransform affineTransform, float animationStep, AnimatedPanel panel) {
			
			affineTransform.setToTranslation(
					(panel.getWidth() - panel.getWidth() * animationStep),
					0);
			return affineTransform;			
		}	
	};
	/**
	 * Mirror of the right slide: width 300 at step 0.25 gives -300 + 75 = -225.
	 */
	protected Animation	SlideFromLeftAnimation = new Animation() {
		
		@Override
		public AffineTransform getAnimationAffineTransform(AffineTransform affineTransform, float animationStep, AnimatedPanel panel) {
			
			affineTransform.setToTranslation(
					(-panel.getWidth()+panel.getWidth()*animationStep ),
					0);
			return affineTransform;			
		}	
	};
	/**
	 * Drops in from above: height 200 at step 0.5 gives a y offset of -100.
	 */
	protected Animation	SlideFromTopAnimation = new Animation() {
		
		@Override
		public AffineTransform getAnimationAffineTransform(AffineTransform affineTransform, float animationStep, AnimatedPanel panel) {
			
			affineTransform.setToTranslation(
					0,
					(-panel.getHeight() + panel.getHeight()*animationStep));
			return affineTransform;			
		}	
	};
	/**
	 * Rises from below: height 200 at step 0.5 gives a y offset of +100.
	 */
	protected Animation	SlideFromBottomAnimation = new Animation() {
		
		@Override
		public AffineTransform getAnimationAffineTransform(AffineTransform affineTransform, float animationStep, AnimatedPanel panel) {
			
			affineTransform.setToTranslation(
					0 ,
					(panel.getHeight() - panel.getHeight() * animationStep));
			return affineTransform;			
		}	
	};
	/**
	 * Grows about the centre: width 300 at step 0.5 gives an x offset of 150 - 75 = 75 and a scale
	 * of 0.5, so the image spans 75 to 225. The first half-size term uses integer division, so for
	 * an odd size that term rounds down.
	 */
	protected Animation	ScaleFromBackgroundAnimation = new Animation() {
		
		@Override
		public AffineTransform getAnimationAffineTransform(AffineTransform affineTransform, float animationStep, AnimatedPanel panel) {
			
			affineTransform.setToTranslation(
					panel.getWidth()/2-panel.getWidth()*animationStep/2,
					(panel.getHeight()/2-panel.getHeight()*animationStep/2));
			affineTransform.scale(
					animationStep,
					animationStep);
			return affineTransform;			
		}	
	};
	/**
	 * The scale is 2 - step, shrinking from double size to normal about the centre: width 300 at
	 * step 0 gives scale 2 and an x offset of 150 - 300 = -150, so the image spans -150 to 450; at
	 * step 1 the transform is identity.
	 */
	protected Animation	ScaleToForegroundAnimation = new Animation() {
		
		@Override
		public AffineTransform getAnimationAffineTransform(AffineTransform affineTransform, float animationStep, AnimatedPanel panel) {
			
			affineTransform.setToTranslation(
					panel.getWidth()/2-(panel.getWidth()*(1+(1-animationStep)))/2,
					(panel.getHeight()/2-(panel.getHeight()*(1+(1-animationStep)))/2));
			affineTransform.scale(
					1+(1-animationStep),
					1+(1-animationStep));
			return affineTransform;			
		}	
	};	
	
	
	/**
	 * Registers the built-in animations and creates one Animator that drives this panel for 300 ms
	 * over a single cycle. Its default acceleration 0.1 and deceleration 0.6 sum to 0.7, within
	 * the Animator's limit of 1. The panel is non-opaque so that whatever the transformed snapshot
	 * leaves uncovered shows what lies behind it.
	 */
	public AnimatedPanel(){
		
		animations.put(AnimationType.None, NoneAnimation);
		animations.put(AnimationType.SlideFromBackground, slideFromBackgroundAnimation);
		animations.put(AnimationType.SlideAnimationFromRight, SlideFromRightAnimation);
		animations.put(AnimationType.SlideAnimationFromLeft, SlideFromLeftAnimation);
		animations.put(AnimationType.SlideAnimationFromTop, SlideFromTopAnimation);
		animations.put(AnimationType.SlideAnimationFromBottom, SlideFromBottomAnimation);
		animations.put(AnimationType.ScaleFromBackground, ScaleFromBackgroundAnimation);
		animations.put(AnimationType.ScaleToForeground, ScaleToForegroundAnimation);
		
		this.animator = new Animator(300, 1f, Animator.RepeatBehavior.LOOP, this);
		this.animator.setAcceleration(.1f);
		this.animator.setDeceleration(.6f);
		this.setDoubleBuffered(true);
		this.setOpaque(false);
	}
	
	public boolean isTransparencyOnAnimation() {
		return transparencyOnAnimation;
	}

	public void setTransparencyOnAnimation(boolean transparencyOnAnimation) {
		if(animator.isRunning()){
			throw new IllegalStateException("Can not change animation transparency use while animation started");
		}
		this.transparencyOnAnimation = transparencyOnAnimation;
	}
	
	public AnimationType getAnimationType() {
		return animationType;
	}
	
	/**
	 * Checks the map rather than the enum, so Custom is refused until an Animation has been
	 * registered for it.
	 */
	public void setAnimationType(AnimationType animationType) {
		
		if(animator.isRunning()){
			throw new IllegalStateException("Can not change animation type while animation started");
		}
		
		if(animations.get(animationType) == null){
			throw new IllegalArgumentException("No animation defined for animation type "+animationType);
		}
		this.animationType = animationType;
	}

	public void setCustomAnimation(Animation animation){
		setAnimation(AnimationType.Custom, animation);
	}
	
	/**
	 * Only the type being played is locked during a run; another type's animation may be replaced,
	 * and a later call for the same type overwrites the earlier one.
	 */
	public void setAnimation(AnimationType type, Animation animation){
		if(this.animationType == type && animator.isRunning()){
			throw new IllegalStateException("Can not change animation type while animation is running");
		}
		//must setup animation for given types
		animations.put(type, animation);
	}
	
	public void setAccelerationDeceleration(float acceleration,float deceleration){
		
		if(animator.isRunning()){
			throw new IllegalStateException("Can not change animation acceleration while animation started");
		}		
		// The Animator checks each value against the other one it holds, so the old deceleration
		// is cleared first; 0.5 and 0.3 would otherwise fail against the default 0.6.
		this.animator.setDeceleration(0f);
		this.animator.setAcceleration(acceleration);
		this.animator.setDeceleration(deceleration);
	}
	
	public int getAnimationDuration() {
		return animator.getDuration();
	}
	
	/**
	 * In milliseconds, as with the 300 set by the constructor.
	 */
	public void setAnimationDuration(int animationDuration) {
		animator.setDuration(animationDuration);
	}
	
	/**
	 * Animation will be turned off immediately
	 */
	public void interruptAnimation(){
		animator.stop();
		
	}
	
	
	/**
	 * return true if animator running
	 */
	public boolean isAnimationRunning(){
		return animator.isRunning();
	}
	
	/**
	 * overrriding JComponent.setVisible(boolean visible)
	 * 
	 * If animation none and transparency false, call JComponent.setVisible()
	 * Otherwise animate panel and change animation state
	 * 
	 */
	public void setVisible(boolean visible){
		
		// Set when an interrupted run's fraction is kept as the new start point, so the reversed
		// run continues from where the panel is rather than jumping to 0 or 1.
		boolean	fractionDefined	= false ;
		
		// Example: if show is requested while hiding is at fraction 0.7, the new forward run
		// starts from 0.7.
		if(animator.isRunning()){
				
				animator.stop();
				this.animator.setStartFraction(fraction);
				fractionDefined = true;
		}
		
		// Only this combination applies visibility at once; fraction is set to the end value an
		// animation would have reached.
		if(animationType == AnimationType.None && !transparencyOnAnimation){
			super.setVisible(visible);
			if(visible){
				fraction = 1f;
			}else{
				fraction = 0f;
			}
		}else{
		
			// The component is made visible at once so the run can be painted, and the forward run
			// raises fraction toward 1.
			if(visible){
				this.animationState = AnimationConstants.SHOWING_ANIMATION;
				if(!fractionDefined)
					this.animator.setStartFraction(0f);
				this.animator.setStartDirection(Animator.Direction.FORWARD);
				super.setVisible(true);
				
			}else{
				// The component stays visible during the backward run, and end hides it once the
				// run is over.
				this.animationState = AnimationConstants.HIDING_ANIMATION;
				if(!fractionDefined)
					this.animator.setStartFraction(1f);
				this.animator.setStartDirection(Animator.Direction.BACKWARD);
			}
			
			animator.start();
		}
	}
	
	/**
	 * override JComponent.paint(Graphics g)
	 * 
	 * If the animation state is not rigth, call JComponent.paint()
	 */
	public void paint(Graphics g){
		// A copy, since the caller keeps using its Graphics after this paint.
		Graphics2D g2 = (Graphics2D) g.create();

		// Paints normally when no run is active, or when None without transparency needs no
		// effect.
		if((animationType == AnimationType.None && !transparencyOnAnimation) || (animationState != AnimationConstants.SHOWING_ANIMATION && animationState != AnimationConstants.HIDING_ANIMATION)){
			super.paint(g2);
		}
		else {
			// A missing buffer or a resize since the snapshot forces a new one; if the panel has
			// no graphics configuration or a zero size, paintComponentOnBuffer leaves the old
			// buffer in place.
			if(panelBuffer == null || panelBuffer.getWidth() != this.getWidth() || panelBuffer.getHeight() != this.getHeight()){
				paintComponentOnBuffer();
			}
			
			// Reset each frame so that animations composing scale or translate onto it, such as a
			// custom one, do not build on earlier frames.
			affineTransform.setToIdentity();
			
			Animation currentAnimation = animations.get(animationType);
			affineTransform = currentAnimation.getAnimationAffineTransform(affineTransform, fraction, this);
						
			if(transparencyOnAnimation){
				// fraction stays within 0 to 1, the range AlphaComposite accepts, so the panel
				// fades in while showing and out while hiding.
				AlphaComposite	newComposite		= AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fraction);
				g2.setComposite(newComposite);
			}
			g2.drawImage(panelBuffer, affineTransform, null);
		}
		g2.dispose();
	}
	
	public synchronized void addAnimationListener(AnimationListener animationListener){
		animationListeners.add(animationListener);
	}
	
	public synchronized void removeAnimationListener(AnimationListener animationListener){
		animationListeners.remove(animationListener);
	}
	
	
	//Methods from Animator's Interface
	@Override
	public void begin() {
		//prepare panel for further sliding
		paintComponentOnBuffer();		
		// setVisible set animationState before starting the Animator, so listeners see SHOWING or
		// HIDING.
		fireAnimationStartedEvent();
		
	}

	/**
	 * Called by the Animator when a run finishes.
	 */
	@Override
	public void end() {
		// The hide is applied before the event fires, and the event still tells SHOWING or HIDING.
		// The state is reset before the listeners run, so a run that one of them starts keeps its own.
		int finishedState = animationState;
		if(animationState == AnimationConstants.HIDING_ANIMATION){ 
			super.setVisible(false);
		}
		this.animationState = AnimationConstants.NO_ANIMATION;
		fireAnimationFinishedEvent(finishedState);
	}

	/**
	 * No per-cycle work; the constructor sets a single cycle.
	 */
	@Override
	public void repeat() {
		
	}

	@Override
	public void timingEvent(float currentFraction) {
		// The fraction arrives already shaped by acceleration and deceleration; repaint schedules
		// a paint that reads it, rather than painting here.
		this.fraction = currentFraction;
		this.repaint();
	}
	
	/**
	 * Synchronized with add and remove, and uses the current animationState as the event state.
	 */
	protected synchronized void fireAnimationStartedEvent(){
		AnimationEvent event = new AnimationEvent(this, animationState);
		// A copy, so a listener may remove itself while being told.
		for(AnimationListener listener : new ArrayList<AnimationListener>(animationListeners))
			listener.animationStarted(event);
		
	}
	
	/**
	 * Takes the state that end saved before resetting it.
	 */
	protected synchronized void fireAnimationFinishedEvent(int finishedState){
		AnimationEvent event = new AnimationEvent(this, finishedState);
		for(AnimationListener listener : new ArrayList<AnimationListener>(animationListeners)){
			listener.animationFinished(event);
		}
	}

	/**
	 * Calls JPanel's own paint, not the override, so the snapshot holds the normal rendering and
	 * does not recurse into the animated branch. The TRANSLUCENT image keeps unpainted areas
	 * transparent, matching the non-opaque panel.
	 */
	protected void paintComponentOnBuffer() {
		if(getGraphicsConfiguration() != null && getWidth()>0 && getHeight()>0){
			panelBuffer = getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight(), Transparency.TRANSLUCENT);
			Graphics bufferGraphics = panelBuffer.getGraphics();
			super.paint(bufferGraphics);
			bufferGraphics.dispose();
		}
		
	}
}
