/*
 * Shortens a float for a label: magnitudes of 10,000 and up get one decimal and a K, M or B
 * suffix, smaller ones are cut to a whole number, and the sign is added back last.
 */
package com.dratetia.aquila.basics.graph.ui.widget.formatter;

import com.dratetia.aquila.basics.graph.ui.widget.LabelFormatter;

import java.util.Locale;

/**
 * Label formatter that abbreviates large values (12.0K, 2.4M, 1.5B); smaller values are shown as whole numbers.
 */
public class CompactValueFormatter implements LabelFormatter {
    @Override
    public String format(final float v) {
        final boolean isNegative = v < 0;
        // The tiers are chosen on the magnitude, so 12,345 gives "12.3K" and -2,400,000 gives
        // "-2.4M". The K tier starts at 10,000, so 9,999 stays "9999".
        float value = isNegative ? -v : v;
        String formatted;
        if (value >= 1_000_000_000) {
            formatted = String.format(Locale.getDefault(), "%.1fB", value / 1_000_000_000);
        } else if (value >= 1_000_000) {
            formatted = String.format(Locale.getDefault(), "%.1fM", value / 1_000_000);
        } else if (value >= 10_000) {
            formatted = String.format(Locale.getDefault(), "%.1fK", value / 1_000);
        } else {
            formatted = String.valueOf((int) value);
        }
        // Values between -1 and 0 truncate to 0, so -0.5 prints "0" rather than "-0".
        return isNegative && ((int) value != 0) ? "-" + formatted : formatted;
    }
}
