/*
 * Paints a horizontal progress bar as two rounded rectangles with vertical gradients: first the
 * whole track in the background colour, then the filled part in the foreground colour over it.
 * paint switches on antialiasing and quality hints before delegating, so the rounded shapes drawn
 * by paintDeterminate come out smooth; vertical bars keep the basic look.
 */
package de.sellatro.pwm.form.helper;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * A Self-Drawing progress bar.
 */
public class PasswordStrengthProgressBarUI extends BasicProgressBarUI {

	@Override
	public void paint(Graphics g, JComponent c) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		super.paint(g, c);
	}

	@Override
	protected void paintDeterminate(Graphics g, JComponent c) {
		if (progressBar.getOrientation() == JProgressBar.VERTICAL) {
			super.paintDeterminate(g, c);
			return;
		}

		// A fixed 2-pixel margin on each side is used instead of the bar's own insets.
		Insets b = new Insets(2, 2, 2, 2);

		int barRectWidth = progressBar.getWidth() - b.right;
		int barRectHeight = progressBar.getHeight();

		// amount of progress to draw
		int amountFull = getAmountFull(b, barRectWidth - b.left, barRectHeight - (b.top + b.bottom));
		int barHeight = barRectHeight - (b.top + b.bottom);
		
		// The corner arc grows with bar height: a 20-pixel-tall bar gives barHeight 16 and an arc
		// of 16/3-1 = 4.
		int arcAndHalf = barHeight / 3 - 1;

		Graphics2D g2d = (Graphics2D) g;

		Color c1 = progressBar.getBackground();
		// The gradient runs from the base colour at the bottom edge to its darker shade at a
		// quarter of the height, the same way for track and fill.
		g2d.setPaint(new GradientPaint(barRectWidth / 2, barHeight, c1, barRectWidth / 2, barHeight / 4, c1.darker(),
				false));
		g2d.fillRoundRect(b.left, b.top, barRectWidth - 1, barHeight - 1, arcAndHalf, arcAndHalf);

		Color c2 = progressBar.getForeground();
		g2d.setPaint(new GradientPaint(barRectWidth / 2, barHeight, c2, barRectWidth / 2, barHeight / 4, c2.darker(),
				false));
		g2d.fillRoundRect(b.left, b.top, amountFull, barHeight - 1, arcAndHalf, arcAndHalf);

		// Deal with possible text painting
		if (progressBar.isStringPainted()) {
			paintString(g, b.left, b.top, barRectWidth - b.left, barHeight, amountFull, b);
		}
	}

}
