/*
 * Holds one compile-time int constant for each named font, distinct and rising with name order, so
 * fonts can be referenced without literal numbers.
 */
package com.melvivik.vegareader.expandablelistview;

public final class R$font {
    public static final int exp_item_fonts = 2131296263;
    public static final int hind_bold = 2131296265;
    public static final int hind_light = 2131296266;
    public static final int hind_medium = 2131296267;
    public static final int hind_regular = 2131296268;
    public static final int hind_semibold = 2131296269;
    
    private R$font() {
    }
}
