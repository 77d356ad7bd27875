/*
 * Holds one int constant, hind, identifying a font resource by name.
 */
package com.dratetia.contentselector;

public final class R$font {
    public static final int hind = 2131296264;

    private R$font() {
    }
}
