package de.sellatro.pwm;

import de.sellatro.pwm.data.Properties;

import java.awt.Frame;
import java.awt.Point;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;

/**
 * Minimizes the main window when a dragged table cell leaves it, so the drop target behind it can
 * be reached (setting MinimizeByDrag).
 */
class WindowMotionListener implements DragSourceMotionListener {

	final MainFrame window;
	final MainFrame frame;

	WindowMotionListener(final MainFrame window, final MainFrame frame) {
		super();
		this.window = window;
		this.frame = frame;
	}

	@Override
	public void dragMouseMoved(final DragSourceDragEvent dsde) {
		// draggingEntry marks a drag that started in this window's entry table.
		if (window.draggingEntry && Properties.getInstance().getMinimizeByDrag() && frame.getState() != Frame.ICONIFIED) {
			// Screen coordinates, as the bounds of a top-level frame are.
			Point location = dsde.getLocation();
			if (location != null && !frame.getBounds().contains(location)) {
				frame.setState(Frame.ICONIFIED);
			}
		}
	}
}
