/*
 * Lists the transitions AnimatedTabbedPane can paint; None makes it skip the animation and paint
 * children directly.
 */
package de.sellatro.cry;

public enum TransitionType {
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
	ScaleFromForegroundWithFade;
}
