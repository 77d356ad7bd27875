/*
 * Holds five named int constants for fonts, 2131296264 to 2131296269, all above every R$drawable
 * value.
 */
package com.dratetia.study.textinput;

public final class R$font {
    private R$font() {}

    public static final int hind = 2131296264;

    public static final int hind_bold = 2131296265;

    public static final int hind_medium = 2131296267;

    public static final int hind_regular = 2131296268;

    public static final int hind_semibold = 2131296269;
}
