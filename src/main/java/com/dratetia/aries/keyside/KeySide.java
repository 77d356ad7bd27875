package com.dratetia.aries.keyside;

/**
 * A horizontal side, left or right.
 */
public enum KeySide {
	LEFT, RIGHT;

	/**
	 * Return the other key side.
	 * 
	 * @return the other key side
	 */
	public KeySide opposite() {
		// Only two values exist, so anything that is not LEFT maps to LEFT's opposite, RIGHT.
		return (this == LEFT) ? RIGHT : LEFT;
	}
}
