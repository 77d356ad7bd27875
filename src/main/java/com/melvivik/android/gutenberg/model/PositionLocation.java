/*
 * Location that points at a place by an integer position.
 */
package com.melvivik.android.gutenberg.model;

public class PositionLocation extends Location {

	public int position;

	public PositionLocation(int position) {
		this.position = position;
	}

}
