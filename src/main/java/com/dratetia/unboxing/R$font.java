/*
 * Two named int constants in a holder that can't be instantiated.
 */
package com.dratetia.unboxing;

public final class R$font {
	public static final int hind_regular = 2131296268;
	public static final int tt_commons_bold = 2131296278;

	private R$font() {
	}
}
