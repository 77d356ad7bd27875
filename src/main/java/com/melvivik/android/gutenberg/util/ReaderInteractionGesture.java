/*
 * Describes one reader touch gesture by its action, its direction and which view edge it crossed;
 * isSwipe needs a SWIPE action and any non-null direction.
 */
package com.melvivik.android.gutenberg.util;

public class ReaderInteractionGesture {

	public ViewBoundaryBreached viewBoundaryBreached;
	public Action action;
	public Direction direction;
	
	public enum Action{
		CLICK,
		DOUBLE_CLICK,
		SWIPE,
		NONE;
	}
	
	public enum Direction { //  'to the direction of'
		UP,
		DOWN,
		LEFT,
		RIGHT,
		NONE
	}
	
	public enum ViewBoundaryBreached {
		TOP,
		BOTTOM,
		LEFT,
		RIGHT,
		NONE
	}
	
	public boolean isSwipe() {
		return (action != null && action.equals(Action.SWIPE) && direction != null);
	}
}
