/*
 * Static helpers that turn layout attribute strings and style flags into Android gravity, typeface
 * style and column width values.
 */
package com.dratetia.assessment.display.items;

import android.graphics.Typeface;
import android.view.Gravity;

/**
 * Maps layout attribute values to Android gravity and typeface style constants.
 */
public class LayoutUtils {

    /**
     * Matching ignores case, and Left and Right also center vertically; any other value, null
     * included, yields -1.
     */
    public static int parseGravity(String gravity) {
        return "Center".equalsIgnoreCase(gravity)
                ? Gravity.CENTER
                : "Left".equalsIgnoreCase(gravity)
                ? Gravity.START | Gravity.CENTER_VERTICAL
                : "Right".equalsIgnoreCase(gravity) ? Gravity.END | Gravity.CENTER_VERTICAL : -1;
    }

    /**
     * Rounds the flex before scaling, so 1.4 gives 1 * 40 = 40 and 1.6 gives 2 * 40 = 80.
     */
    public static int toColumnWidth(float flex) {
        return Math.round(flex) * 40;
    }

    public static int combineFlags(boolean isBold, boolean isItalic) {
        if (isBold && isItalic) {
            return Typeface.BOLD_ITALIC;
        } else if (isBold) {
            return Typeface.BOLD;
        } else if (isItalic) {
            return Typeface.ITALIC;
        } else {
            return Typeface.NORMAL;
        }
    }
}
