package com.dratetia.altair.sdk.util;

/**
 * Roman numerals for numbered list labels.
 */
public final class RomanNumberFormat {

    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private RomanNumberFormat() {
    }

    /** Upper-case roman numeral of a positive number, e.g. 14 gives "XIV"; 0 or less gives "". */
    public static String toRoman(int number) {
        StringBuilder roman = new StringBuilder();
        int rest = number;
        // Greedy from the largest value: 14 takes X (rest 4), then IV, giving "XIV". 1994 gives
        // "MCMXCIV".
        for (int i = 0; i < VALUES.length && rest > 0; i++) {
            while (rest >= VALUES[i]) {
                roman.append(SYMBOLS[i]);
                rest -= VALUES[i];
            }
        }
        return roman.toString();
    }
}
