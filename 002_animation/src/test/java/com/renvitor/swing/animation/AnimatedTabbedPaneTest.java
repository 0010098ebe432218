/*
 * Tests for AnimatedTabbedPane that read its package-visible animator and animationStarted field
 * to see when a tab switch is animating. showPaneWithTwoColouredTabs shows a blue tab and a red
 * tab. colourInTheMiddleOfTheSelectedTab paints the pane into an image and samples the centre of
 * the selected tab, so a test can check which tab shows once an animation ends.
 * waitForTheAnimationToEnd polls until both the animator and the flag report the switch as over.
 */
package com.renvitor.swing.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class AnimatedTabbedPaneTest {

	private JFrame frame;
	private AnimatedTabbedPane pane;

	@After
	public void disposeFrame() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private void showPaneWithTwoColouredTabs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			pane = new AnimatedTabbedPane();
			JPanel blue = new JPanel();
			blue.setBackground(Color.BLUE);
			JPanel red = new JPanel();
			red.setBackground(Color.RED);
			pane.addTab("blue", blue);
			pane.addTab("red", red);
			frame.add(pane);
			frame.setSize(300, 200);
			frame.setVisible(true);
		});
	}

	private Color colourInTheMiddleOfTheSelectedTab() throws Exception {
		Color[] colour = new Color[1];
		SwingUtilities.invokeAndWait(() -> {
			// The pane is painted off screen, and the selected panel's position is relative to the
			// pane, so its centre falls inside the image.
			BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
			pane.paint(image.getGraphics());
			JPanel selected = (JPanel) pane.getSelectedComponent();
			colour[0] = new Color(image.getRGB(selected.getX() + selected.getWidth() / 2,
					selected.getY() + selected.getHeight() / 2));
		});
		return colour[0];
	}

	private void waitForTheAnimationToEnd() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		// Both the running animator and the animationStarted flag count as busy; the test thread
		// polls every 20 ms and fails after 5 seconds.
		while (pane.animator.isRunning() || pane.animationStarted) {
			assertTrue("animation did not end", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	@Test
	public void switchAnimatesAndEndsShowingTheSelectedTab() throws Exception {
		showPaneWithTwoColouredTabs();
		assertEquals(Color.BLUE, colourInTheMiddleOfTheSelectedTab());
		for (AnimatedTabbedPane.AnimationType type : new AnimatedTabbedPane.AnimationType[] {
				AnimatedTabbedPane.AnimationType.Fade, AnimatedTabbedPane.AnimationType.SlideAccordingIndex }) {
			SwingUtilities.invokeAndWait(() -> {
				pane.setAnimationType(type);
				// 1 minus the index swaps 0 and 1, so each type switches to the other tab.
				pane.setSelectedIndex(1 - pane.getSelectedIndex());
				assertTrue(pane.animator.isRunning());
			});
			waitForTheAnimationToEnd();
			// The expected colour follows the index after the switch, red for tab 1.
			Color expected = pane.getSelectedIndex() == 1 ? Color.RED : Color.BLUE;
			assertEquals(type.name(), expected, colourInTheMiddleOfTheSelectedTab());
		}
	}

	@Test
	public void switchesWithNothingToAnimateFromOnlyRecordTheSelection() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// This pane is never shown, so the switch has nothing to animate from and the animator
			// stays idle.
			AnimatedTabbedPane hidden = new AnimatedTabbedPane();
			hidden.addTab("blue", new JPanel());
			hidden.addTab("red", new JPanel());
			hidden.setSelectedIndex(1);
			assertFalse(hidden.animator.isRunning());
		});
		showPaneWithTwoColouredTabs();
		SwingUtilities.invokeAndWait(() -> pane.setSelectedIndex(1));
		waitForTheAnimationToEnd();
		SwingUtilities.invokeAndWait(() -> {
			pane.removeTabAt(1);
			// Removing the selected tab 1 moves the selection to 0, and removing every tab leaves
			// no selection, -1.
			assertEquals(0, pane.getSelectedIndex());
			pane.removeAll();
			assertEquals(-1, pane.getSelectedIndex());
		});
	}

	@Test
	public void typeIsLockedWhileRunning() throws Exception {
		showPaneWithTwoColouredTabs();
		SwingUtilities.invokeAndWait(() -> {
			// The long duration keeps the switch running for the rest of this task.
			pane.animator.setDuration(5000);
			pane.setSelectedIndex(1);
			try {
				pane.setAnimationType(AnimatedTabbedPane.AnimationType.CoverFromLeft);
				fail("type changed while running");
			} catch (IllegalStateException expected) {
			}
			// Stopping the animator unlocks the type setter.
			pane.animator.stop();
			assertFalse(pane.animator.isRunning());
			pane.setAnimationType(AnimatedTabbedPane.AnimationType.CoverFromLeft);
		});
	}
}
