/*
 * Tests for AnimatedPanel that show it in a real JFrame and make every Swing call on the event
 * thread through invokeAndWait. showPanelInFrame builds the frame and panel, and disposeFrame
 * closes the frame after each test. Recorder logs the listener calls and counts down a latch when
 * a run finishes. A test waits up to five seconds on that latch before checking visibility and the
 * recorded order of calls. The other tests check type and transparency locks, a listener that
 * chains a hide from inside a callback, and argument checks.
 */
package com.renvitor.swing.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvitor.swing.animation.event.AnimationEvent;
import com.renvitor.swing.animation.event.AnimationListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class AnimatedPanelTest {

	private JFrame frame;

	@After
	public void disposeFrame() throws Exception {
		// Every test here calls showPanelInFrame, so frame is set when this runs.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private AnimatedPanel showPanelInFrame() throws Exception {
		// The lambda cannot assign a local, so it fills a one-element array; invokeAndWait returns
		// only after the lambda has run, so panel[0] is set by the return.
		AnimatedPanel[] panel = new AnimatedPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			panel[0] = new AnimatedPanel();
			panel[0].add(new JLabel("content"));
			frame.add(panel[0]);
			frame.setSize(200, 150);
			frame.setVisible(true);
		});
		return panel[0];
	}

	/** Records the listener calls and lets the test wait for the end of a run. */
	private static class Recorder implements AnimationListener {
		/**
		 * The copy-on-write list and the volatile latch let the test thread read what the listener
		 * recorded.
		 */
		final List<String> calls = new CopyOnWriteArrayList<>();
		volatile CountDownLatch finished = new CountDownLatch(1);

		@Override
		public void animationStarted(AnimationEvent event) {
			calls.add("started " + event.getAnimationState());
		}

		@Override
		public void animationFinished(AnimationEvent event) {
			calls.add("finished " + event.getAnimationState());
			finished.countDown();
		}
	}

	@Test
	public void showAndHideAnimateToTheirEndStateAndTellTheListeners() throws Exception {
		AnimatedPanel panel = showPanelInFrame();
		Recorder recorder = new Recorder();
		SwingUtilities.invokeAndWait(() -> {
			panel.setAnimationType(AnimatedPanel.AnimationType.SlideAnimationFromRight);
			panel.addAnimationListener(recorder);
			panel.setVisible(false);
		});
		// await returns false on timeout, which fails the test rather than hanging it.
		assertTrue(recorder.finished.await(5, TimeUnit.SECONDS));
		assertFalse(panel.isVisible());
		assertEquals(List.of("started " + AnimationConstants.HIDING_ANIMATION,
				"finished " + AnimationConstants.HIDING_ANIMATION), recorder.calls);

		// Both are reset so the show run is checked on its own.
		recorder.calls.clear();
		recorder.finished = new CountDownLatch(1);
		SwingUtilities.invokeAndWait(() -> panel.setVisible(true));
		// A show makes the panel visible at once, before its animation ends.
		assertTrue(panel.isVisible());
		assertTrue(recorder.finished.await(5, TimeUnit.SECONDS));
		assertTrue(panel.isVisible());
		assertEquals(List.of("started " + AnimationConstants.SHOWING_ANIMATION,
				"finished " + AnimationConstants.SHOWING_ANIMATION), recorder.calls);
	}

	@Test
	public void noneWithoutTransparencyChangesVisibilityAtOnce() throws Exception {
		AnimatedPanel panel = showPanelInFrame();
		Recorder recorder = new Recorder();
		SwingUtilities.invokeAndWait(() -> {
			panel.setAnimationType(AnimatedPanel.AnimationType.None);
			panel.setTransparencyOnAnimation(false);
			panel.addAnimationListener(recorder);
			panel.setVisible(false);
			// With None and no transparency the hide takes effect inside this same event-thread
			// task, and no animation is started.
			assertFalse(panel.isVisible());
			assertFalse(panel.isAnimationRunning());
		});
		// Nothing runs, so neither listener method is called.
		assertTrue(recorder.calls.isEmpty());
	}

	@Test
	public void typeAndTransparencyAreLockedWhileRunning() throws Exception {
		AnimatedPanel panel = showPanelInFrame();
		SwingUtilities.invokeAndWait(() -> {
			// The long duration keeps the hide running through the rest of this single
			// event-thread task, so both setters meet a running animation.
			panel.setAnimationDuration(5000);
			panel.setVisible(false);
			assertTrue(panel.isAnimationRunning());
			try {
				panel.setAnimationType(AnimatedPanel.AnimationType.ScaleFromBackground);
				fail("type changed while running");
			} catch (IllegalStateException expected) {
			}
			try {
				panel.setTransparencyOnAnimation(false);
				fail("transparency changed while running");
			} catch (IllegalStateException expected) {
			}
			// Interrupting leaves the panel at the hide's end state and unlocks the setters again.
			panel.interruptAnimation();
			assertFalse(panel.isVisible());
			panel.setAnimationType(AnimatedPanel.AnimationType.ScaleFromBackground);
			assertEquals(AnimatedPanel.AnimationType.ScaleFromBackground, panel.getAnimationType());
		});
	}

	@Test
	public void aListenerMayChainAHideAndRemoveItselfWhenTheShowEnds() throws Exception {
		AnimatedPanel panel = showPanelInFrame();
		CountDownLatch hidden = new CountDownLatch(1);
		AnimationListener chain = new AnimationListener() {
			@Override
			public void animationStarted(AnimationEvent event) {
			}

			@Override
			public void animationFinished(AnimationEvent event) {
				if (event.getAnimationState() == AnimationConstants.SHOWING_ANIMATION) {
					// The listener removes itself while the finished event is being sent, and then
					// starts the hide from inside that callback.
					panel.removeAnimationListener(this);
					panel.setVisible(false);
				}
			}
		};
		SwingUtilities.invokeAndWait(() -> {
			panel.setAnimationType(AnimatedPanel.AnimationType.SlideAnimationFromRight);
			panel.addAnimationListener(chain);
			panel.addAnimationListener(new AnimationListener() {
				@Override
				public void animationStarted(AnimationEvent event) {
				}

				@Override
				public void animationFinished(AnimationEvent event) {
					// This second listener only counts the end of the chained hide.
					if (event.getAnimationState() == AnimationConstants.HIDING_ANIMATION) {
						hidden.countDown();
					}
				}
			});
			// The panel is already shown, yet the test expects this call to run a show whose end
			// triggers the chained hide.
			panel.setVisible(true);
		});
		assertTrue("the chained hide did not end", hidden.await(5, TimeUnit.SECONDS));
		assertFalse(panel.isVisible());
	}

	@Test
	public void accelerationAndDecelerationAreCheckedAsAPair() throws Exception {
		AnimatedPanel panel = showPanelInFrame();
		// The pair is checked by its sum: 0.5 + 0.3 = 0.8 is accepted, while 0.5 + 0.6 = 1.1 is
		// refused even though each value alone is below 1.
		panel.setAccelerationDeceleration(0.5f, 0.3f);
		try {
			panel.setAccelerationDeceleration(0.5f, 0.6f);
			fail("a pair above 1 was taken");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void typeWithoutAnimationIsRefused() throws Exception {
		// setAnimationType refuses Custom with IllegalArgumentException.
		showPanelInFrame().setAnimationType(AnimatedPanel.AnimationType.Custom);
	}
}
