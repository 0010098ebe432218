package de.sellatro.pwm;

import java.awt.Rectangle;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.DropMode;

/**
 * Starts the drag of a user category in the category list; the category travels as its list
 * index.
 */
class DragGestureHandler implements DragGestureListener {

	final MainFrame window;
	final ActivationDataFlavor flavor;
	final DragSource source;

	DragGestureHandler(final MainFrame window, final ActivationDataFlavor flavor, final DragSource source) {
		super();
		this.window = window;
		this.flavor = flavor;
		this.source = source;
	}

	@Override
	public void dragGestureRecognized(final DragGestureEvent dge) {
		int index = window.categoryList.locationToIndex(dge.getDragOrigin());
		Rectangle cell = index == -1 ? null : window.categoryList.getCellBounds(index, index);
		// All, Favorites and Search (indices 0 to 2) keep their places.
		if (index < 3 || cell == null || !cell.contains(dge.getDragOrigin())) {
			return;
		}
		window.context.resetIdleTimer();
		// The category is dropped between two others.
		window.categoryList.setDropMode(DropMode.INSERT);
		try {
			source.startDrag(dge, DragSource.DefaultMoveDrop, new DataHandler(Integer.valueOf(index), flavor.getMimeType()), null);
		} catch (InvalidDnDOperationException e) {
			AppLogger.error(e);
		}
	}
}
