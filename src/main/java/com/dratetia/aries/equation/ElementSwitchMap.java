/*
 * Builds three int tables, filled once in the static initializer, that turn an enum constant into
 * a small case number: two tables are indexed by the ordinal of a LatexConverter.SymbolKind and
 * one by the ordinal of a LatexConverter.SymbolType. Callers read an entry as
 * TABLE[constant.ordinal()] and branch on the number they get back. Each array is sized from the
 * enum's current values(), so every ordinal is in range, and any constant without an assignment
 * reads as Java's default 0. The two SymbolKind tables number the same constants in different
 * orders, so a number is only meaningful together with the table it came from.
 */
package com.dratetia.aries.equation;

/**
 * Switch lookup tables that map the ordinals of
 * {@link LatexConverter.SymbolKind} and {@link LatexConverter.SymbolType}
 * constants to case indices.
 * <p>
 * The static initializer fills the tables; constants without an entry map to 0.
 * </p>
 */
public final class ElementSwitchMap {

    /**
     * Indexed by SymbolKind ordinal and holding the distinct numbers 1 to 48, one per assigned
     * constant. SKIP_FORMAT is never assigned here, so SYMBOL_KIND_MAP[SKIP_FORMAT.ordinal()]
     * stays 0, as does any constant added to the enum later without a matching line below.
     */
    public static final int[] SYMBOL_KIND_MAP;
    /**
     * A second numbering of SymbolKind with 49 distinct values from 1 to 49 that, unlike
     * SYMBOL_KIND_MAP, also covers SKIP_FORMAT. For example FRACTION reads 3 in SYMBOL_KIND_MAP
     * but 37 here, so a number taken from one table must not be checked against the other table's
     * numbering.
     */
    public static final int[] SYMBOL_KIND_MAP_ALT;
    /**
     * Indexed by SymbolType ordinal, holding 1 to 8, with NONE given its own number 8 rather than
     * the unassigned 0.
     */
    public static final int[] SYMBOL_TYPE_MAP;

    static {
        {
            // The inner block keeps kinds local to this step; the array is used only for its
            // length, which fixes the table size to the number of SymbolKind constants at class
            // initialization.
            final LatexConverter.SymbolKind[] kinds = LatexConverter.SymbolKind.values();
            // Each table must be allocated before any entry is written, otherwise the assignments
            // below would throw NullPointerException. Because the fields are final, each is
            // assigned exactly once here.
            SYMBOL_KIND_MAP = new int[kinds.length];
        }
        // Values run upward in the order written, with no gaps and no repeats, so every number
        // from 1 to 48 identifies exactly one SymbolKind. A new entry should take the next unused
        // number so that existing numbers keep their meaning.
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.SUPER_SCRIPT.ordinal()] = 1;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.SUB_SCRIPT.ordinal()] = 2;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.FRACTION.ordinal()] = 3;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.FRACTION_SMALL_FONT.ordinal()] = 4;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.SQUARE_ROOT.ordinal()] = 5;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.NTH_ROOT.ordinal()] = 6;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.INTEGRAL.ordinal()] = 7;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.INTEGRAL_WITH_LIMITS.ordinal()] = 8;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.SUMMATION.ordinal()] = 9;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.SUMMATION_WITH_LIMITS.ordinal()] = 10;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.OVER_LINE.ordinal()] = 11;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.DOUBLE_OVER_LINE.ordinal()] = 12;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.UNIT_VECTOR.ordinal()] = 13;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.DETERMINANT.ordinal()] = 14;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.MATRIX.ordinal()] = 15;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.PRIME.ordinal()] = 16;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.DOUBLE_PRIME.ordinal()] = 17;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.TRIPLE_PRIME.ordinal()] = 18;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.ABSOLUTE.ordinal()] = 19;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.DOUBLE_SUB_SCRIPT.ordinal()] = 20;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.SYNTHETIC_DIVISION.ordinal()] = 21;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.COS_I_SIN.ordinal()] = 22;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.LONG_DIVISION.ordinal()] = 23;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.NORM_BAR.ordinal()] = 24;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.LEFT_NORM_BAR.ordinal()] = 25;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.RIGHT_NORM_BAR.ordinal()] = 26;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.ITALIC_FORMAT.ordinal()] = 27;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.BOLD_FORMAT.ordinal()] = 28;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.UNDER_LINE.ordinal()] = 29;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.DOUBLE_UNDER_LINE.ordinal()] = 30;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.OPEN_BRACKET.ordinal()] = 31;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.CLOSE_BRACKET.ordinal()] = 32;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.OPEN_SQUARE_BRACKET.ordinal()] = 33;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.CLOSE_SQUARE_BRACKET.ordinal()] = 34;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.OPEN_CURLY_BRACKET.ordinal()] = 35;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.CLOSE_CURLY_BRACKET.ordinal()] = 36;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.LEFT_ABSOLUTE.ordinal()] = 37;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.RIGHT_ABSOLUTE.ordinal()] = 38;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.TEXT_ENTRY_INTERACTION.ordinal()] = 39;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.CURRENT_TEXT_ENTRY_INTERACTION.ordinal()] = 40;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.OUTPUT_TEXT_ENTRY_INTERACTION.ordinal()] = 41;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.CORRECT_TEXT_ENTRY_INTERACTION.ordinal()] = 42;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.INCORRECT_TEXT_ENTRY_INTERACTION.ordinal()] = 43;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.CORRECT_ICON.ordinal()] = 44;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.INCORRECT_ICON.ordinal()] = 45;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.UNDER_TEXT.ordinal()] = 46;
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.OVER_TEXT.ordinal()] = 47;
        // SIDOT takes 48, the last number in this table; the next free number is 49.
        SYMBOL_KIND_MAP[LatexConverter.SymbolKind.SIDOT.ordinal()] = 48;
        // Sized again from values(), so this table has the same length as SYMBOL_KIND_MAP and any
        // SymbolKind ordinal is a valid index into it.
        SYMBOL_KIND_MAP_ALT = new int[LatexConverter.SymbolKind.values().length];
        // This numbering starts from the icon constants rather than from SUPER_SCRIPT, so the same
        // constant usually gets a different number here. For example SQUARE_ROOT is 5 in
        // SYMBOL_KIND_MAP but 3 in this table.
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.CORRECT_ICON.ordinal()] = 1;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.INCORRECT_ICON.ordinal()] = 2;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.SQUARE_ROOT.ordinal()] = 3;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.SUMMATION.ordinal()] = 4;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.INTEGRAL.ordinal()] = 5;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.OVER_LINE.ordinal()] = 6;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.DOUBLE_OVER_LINE.ordinal()] = 7;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.UNIT_VECTOR.ordinal()] = 8;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.SUPER_SCRIPT.ordinal()] = 9;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.SUB_SCRIPT.ordinal()] = 10;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.PRIME.ordinal()] = 11;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.DOUBLE_PRIME.ordinal()] = 12;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.TRIPLE_PRIME.ordinal()] = 13;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.ABSOLUTE.ordinal()] = 14;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.LEFT_NORM_BAR.ordinal()] = 15;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.RIGHT_NORM_BAR.ordinal()] = 16;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.NORM_BAR.ordinal()] = 17;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.ITALIC_FORMAT.ordinal()] = 18;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.BOLD_FORMAT.ordinal()] = 19;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.UNDER_LINE.ordinal()] = 20;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.DOUBLE_UNDER_LINE.ordinal()] = 21;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.OPEN_BRACKET.ordinal()] = 22;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.CLOSE_BRACKET.ordinal()] = 23;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.OPEN_CURLY_BRACKET.ordinal()] = 24;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.CLOSE_CURLY_BRACKET.ordinal()] = 25;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.OPEN_SQUARE_BRACKET.ordinal()] = 26;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.CLOSE_SQUARE_BRACKET.ordinal()] = 27;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.LEFT_ABSOLUTE.ordinal()] = 28;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.RIGHT_ABSOLUTE.ordinal()] = 29;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.TEXT_ENTRY_INTERACTION.ordinal()] = 30;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.CURRENT_TEXT_ENTRY_INTERACTION.ordinal()] = 31;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.OUTPUT_TEXT_ENTRY_INTERACTION.ordinal()] = 32;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.CORRECT_TEXT_ENTRY_INTERACTION.ordinal()] = 33;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.INCORRECT_TEXT_ENTRY_INTERACTION.ordinal()] = 34;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.SIDOT.ordinal()] = 35;
        // SKIP_FORMAT only has an entry in this table. In SYMBOL_KIND_MAP it reads as 0, the same
        // value as any constant with no entry at all.
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.SKIP_FORMAT.ordinal()] = 36;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.FRACTION.ordinal()] = 37;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.FRACTION_SMALL_FONT.ordinal()] = 38;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.NTH_ROOT.ordinal()] = 39;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.SYNTHETIC_DIVISION.ordinal()] = 40;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.COS_I_SIN.ordinal()] = 41;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.LONG_DIVISION.ordinal()] = 42;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.UNDER_TEXT.ordinal()] = 43;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.OVER_TEXT.ordinal()] = 44;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.SUMMATION_WITH_LIMITS.ordinal()] = 45;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.INTEGRAL_WITH_LIMITS.ordinal()] = 46;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.DOUBLE_SUB_SCRIPT.ordinal()] = 47;
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.DETERMINANT.ordinal()] = 48;
        // MATRIX takes 49, the last number in this table; the next free number is 50.
        SYMBOL_KIND_MAP_ALT[LatexConverter.SymbolKind.MATRIX.ordinal()] = 49;
        // Uses the same rule as the SymbolKind tables: it is sized from SymbolType.values(), and a
        // SymbolType without an entry reads as 0.
        SYMBOL_TYPE_MAP = new int[LatexConverter.SymbolType.values().length];
        SYMBOL_TYPE_MAP[LatexConverter.SymbolType.COMPLEX.ordinal()] = 1;
        SYMBOL_TYPE_MAP[LatexConverter.SymbolType.TRIGONOMETRY.ordinal()] = 2;
        SYMBOL_TYPE_MAP[LatexConverter.SymbolType.GREEK.ordinal()] = 3;
        SYMBOL_TYPE_MAP[LatexConverter.SymbolType.TYPE_FACE.ordinal()] = 4;
        SYMBOL_TYPE_MAP[LatexConverter.SymbolType.ADVANCED.ordinal()] = 5;
        SYMBOL_TYPE_MAP[LatexConverter.SymbolType.CURRENCY.ordinal()] = 6;
        SYMBOL_TYPE_MAP[LatexConverter.SymbolType.BASIC.ordinal()] = 7;
        // NONE is numbered explicitly, so 0 in this table always means a SymbolType that has no
        // entry, never NONE.
        SYMBOL_TYPE_MAP[LatexConverter.SymbolType.NONE.ordinal()] = 8;
    }
}
