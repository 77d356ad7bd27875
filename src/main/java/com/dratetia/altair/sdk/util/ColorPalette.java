/*
 * Colour constants as ARGB ints, parsed once when the class loads. Six-digit values are opaque and
 * eight-digit values put an alpha byte first, so BLUE_TRANSLUCENT "#40409CFF" is BLUE at alpha
 * 0x40, about 25 percent. CONTENT_VIEW_TAG is a non-final string, not a colour.
 */
package com.dratetia.altair.sdk.util;

import android.graphics.Color;

public class ColorPalette {
    public static final int AMBER_DARK = Color.parseColor("#b27d00");
    public static final int BLUE = Color.parseColor("#409CFF");
    /**
     * GREEN, RED and LIGHT_BLUE have translucent forms at the same 0x40 alpha, and
     * YELLOW_TRANSLUCENT is GOLD at 0x40; BROWN_OVERLAY is BROWN at 0x20.
     */
    public static final int BLUE_TRANSLUCENT = Color.parseColor("#40409CFF");
    public static final int BROWN = Color.parseColor("#8E6800");
    public static final int BROWN_OVERLAY = Color.parseColor("#208E6800");
    public static String CONTENT_VIEW_TAG = "CITE_CONTENT_VIEW";
    public static final int CRIMSON = Color.parseColor("#c82144");
    public static final int CYAN_OVERLAY = Color.parseColor("#2531D0FD");
    public static final int DARK_CYAN = Color.parseColor("#007899");
    public static final int DARK_TEAL = Color.parseColor("#00796D");
    public static final int GOLD = Color.parseColor("#FFD60A");
    public static final int GREEN = Color.parseColor("#30DA5B");
    public static final int GREEN_DARK = Color.parseColor("#268a6a");
    public static final int GREEN_TRANSLUCENT = Color.parseColor("#4030DA5B");
    public static final int LIGHT_BLUE = Color.parseColor("#86D6E6");
    public static final int LIGHT_BLUE_TRANSLUCENT = Color.parseColor("#4086D6E6");
    public static final int MAGENTA = Color.parseColor("#D40071");
    public static final int MAGENTA_OVERLAY = Color.parseColor("#15D40071");
    public static final int MINT = Color.parseColor("#9DE4CD");
    public static final int OFF_WHITE = Color.parseColor("#FFFFFE");
    public static final int PINK = Color.parseColor("#FFADBE");
    public static final int PURE_YELLOW = Color.parseColor("#ffff00");
    public static final int RED = Color.parseColor("#FF6482");
    public static final int RED_TRANSLUCENT = Color.parseColor("#40FF6482");
    public static final int SHADOW_DARK = Color.parseColor("#070F1F");
    /**
     * SHADOW_FAINT and SHADOW_LIGHT are SHADOW_DARK at alpha 0x10 and 0x15, and SHADOW_NAVY and
     * SHADOW_SEPIA hold the same value as SHADOW_DARK, so changing one leaves the others as they
     * are.
     */
    public static final int SHADOW_FAINT = Color.parseColor("#10070F1F");
    public static final int SHADOW_LIGHT = Color.parseColor("#15070F1F");
    public static final int SHADOW_NAVY = Color.parseColor("#070F1F");
    public static final int SHADOW_SEPIA = Color.parseColor("#070F1F");
    public static final int SUNFLOWER = Color.parseColor("#FFCB4E");
    public static final int TEAL = Color.parseColor("#5DBCD1");
    public static final int TEAL_DARK = Color.parseColor("#0c697b");
    public static final int TEAL_OVERLAY = Color.parseColor("#2501CBB7");
    public static final int WHITE_TRANSLUCENT = Color.parseColor("#20FFFFFF");
    public static final int YELLOW_TRANSLUCENT = Color.parseColor("#40FFD60A");
}
