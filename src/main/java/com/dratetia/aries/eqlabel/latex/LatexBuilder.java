/*
 * Turns equation-label markup into LaTeX-style text collected in the public output buffer.
 * appendParsed parses input with EquationLabelParser. It writes each plain string character by
 * character, re-parsing it when it holds '_', and writes each BlockSymbol by its BlockType.
 * Complex symbols go to per-SymbolType layout helpers, which call appendParsed again for every
 * argument. The classify, toSymbolType and argumentCount tables decide what a token is and how
 * many inputs it takes, and the *ToLatex tables map entities and characters to commands. Recursive
 * calls share output, a stack of pending opening-bracket commands, and the needsClose flag that
 * closes a summation or integral body.
 */
package com.dratetia.aries.eqlabel.latex;

import android.text.TextUtils;

import com.dratetia.aries.eqlabel.parser.BlockSymbol;
import com.dratetia.aries.eqlabel.parser.EquationLabelParser;
import com.dratetia.aries.mathlib.eqlabel.exception.UnsupportedEqLabelFormatException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * Instances hold mutable rendering state in fields and no method here resets it, so create() is
 * the way to start from an empty buffer.
 */
public class LatexBuilder {

    /**
     * Logger name used by appendParsed when it reports a caught exception.
     */
    private static final String TAG = LatexBuilder.class.getSimpleName();

    /**
     * Characters with structural meaning as read by detectRootType: '@' introduces a braced group,
     * '&' starts an entity, and ';' separates a root's index. A backslash before any of them makes
     * detectRootType step over it.
     */
    private static final Character[] DELIMITERS = {'@', '&', ';'};

    /**
     * Rendered result. Nothing in this class clears it, so successive appendParsed calls on one
     * instance keep appending. closeGroup and wrapTail also rewrite text already written here, so
     * its tail can still change until a pending closing bracket has been handled.
     */
    public StringBuilder output = new StringBuilder();

    // Commands of opened brackets that still wait for their closing counterpart
    private ArrayList<String> pendingNames = new ArrayList<String>();

    // Set when a summation/integral body group was opened and must be closed after the next token
    private boolean needsClose;

    /**
     * When true, appendParsed switches the parser into complex mode before parsing, and
     * trigonometric names are written with inner spaces, as '{ sin }' instead of '{sin}'.
     */
    private boolean padded = false;


    /**
     * Category returned by classify. appendBlockSymbol switches on it to choose between a fixed
     * lookup table, lower-casing a function name, a complex layout, or verbatim output.
     */
    public enum BlockType {
        BASIC,
        ADVANCED,
        GREEK,
        TRIGONOMETRY,
        COMPLEX,
        CURRENCY,
        TYPE_FACE,
        /**
         * Result when no list matches; appendBlockSymbol appends such a symbol's text unchanged.
         */
        NONE
    }

    /**
     * Kinds of structured symbols: toSymbolType produces them from keywords, argumentCount gives
     * their arity, complexTypeToLatex their command text and appendComplexSymbol their layout.
     */
    public enum SymbolType {
        FRACTION,
        SQUARE_ROOT,
        NTH_ROOT,
        ABSOLUTE,
        INTEGRAL,
        INTEGRAL_WITH_LIMITS,
        SUMMATION,
        SUMMATION_WITH_LIMITS,
        OVER_LINE,
        DOUBLE_OVER_LINE,
        UNIT_VECTOR,
        SUPER_SCRIPT,
        SUB_SCRIPT,
        DETERMINANT,
        MATRIX,
        PRIME,
        DOUBLE_PRIME,
        TRIPLE_PRIME,
        SUPER_SUB_SCRIPT,
        UNDER_LEFT_ARROW,
        UNDER_RIGHT_ARROW,
        UNDER_DOUBLE_ARROW,
        ABOVE_LEFT_ARROW,
        ABOVE_RIGHT_ARROW,
        ABOVE_LEFT_RIGHT_ARROW,
        LEFT_SQUARE_BRACKET,
        RIGHT_SQUARE_BRACKET,
        SQUARE_BRACKET,
        LEFT_PARENTHESIS,
        RIGHT_PARENTHESIS,
        PARENTHESIS,
        LEFT_CURLY_BRACE,
        RIGHT_CURLY_BRACE,
        CURLY_BRACE,
        SUB_MATRIX,
        SUB_DETERMINANT,
        C_NUM,
        CURR,
        LEFT_NORM_BAR,
        RIGHT_NORM_BAR,
        NORM_BAR,
        SYNTHETIC_DIVISION,
        COS_I_SIN,
        LONG_DIVISION,
        ITALIC_FORMAT,
        BOLD_FORMAT,
        UNDER_LINE,
        DOUBLE_UNDER_LINE,
        OPEN_BRACKET,
        CLOSE_BRACKET,
        OPEN_SQUARE_BRACKET,
        CLOSE_SQUARE_BRACKET,
        OPEN_CURLY_BRACKET,
        CLOSE_CURLY_BRACKET,
        MIXED_FRACTION,
        LEFT_ABSOLUTE,
        RIGHT_ABSOLUTE,
        TEXT_ENTRY_INTERACTION,
        CURRENT_TEXT_ENTRY_INTERACTION,
        OUTPUT_TEXT_ENTRY_INTERACTION,
        UNDER_TEXT,
        SIDOT,
        FRACTION_SMALL_FONT,
        OVER_TEXT,
        /**
         * Returned by toSymbolType for an unknown keyword; argumentCount and complexTypeToLatex
         * both throw UnsupportedEqLabelFormatException for it.
         */
        NONE
    }

    /**
     * Keywords that classify reports as COMPLEX. Word keywords and the bracket characters match in
     * any case, while the four bracket entities need an exact match, so '&LBRACE;' is not
     * recognised by this test.
     */
    private boolean isComplexKeyword(String input) {
        return input.equalsIgnoreCase("SUP") ||
                input.equalsIgnoreCase("^") ||
                input.equalsIgnoreCase("SUB") ||
                input.equalsIgnoreCase("_") ||
                input.equalsIgnoreCase("SUPSUB") ||
                input.equalsIgnoreCase("DIV") ||
                input.equalsIgnoreCase("MNUM") ||
                input.equalsIgnoreCase("RT") ||
                input.equalsIgnoreCase("INTEGRAL") ||
                input.equalsIgnoreCase("SUM") ||
                input.equalsIgnoreCase("REP") ||
                input.equalsIgnoreCase("HAT") ||
                input.equalsIgnoreCase("ABS") ||
                input.equalsIgnoreCase("ABSL") ||
                input.equalsIgnoreCase("ABSR") ||
                input.equalsIgnoreCase("PRIME3") ||
                input.equalsIgnoreCase("PRIME2") ||
                input.equalsIgnoreCase("PRIME") ||
                input.equalsIgnoreCase("OVERBAR") ||
                input.equalsIgnoreCase("OVDBBAR") ||
                input.equalsIgnoreCase("OVER") ||
                input.equalsIgnoreCase("ARROWL") ||
                input.equalsIgnoreCase("ARROWR") ||
                input.equalsIgnoreCase("ARROWDB") ||
                input.equalsIgnoreCase("RAYL") ||
                input.equalsIgnoreCase("RAYR") ||
                input.equalsIgnoreCase("RAYDB") ||
                input.equalsIgnoreCase("BRACEL") ||
                input.equalsIgnoreCase("BRACER") ||
                input.equalsIgnoreCase("BRACE") ||
                input.equalsIgnoreCase("PARENL") ||
                input.equalsIgnoreCase("PARENR") ||
                input.equalsIgnoreCase("PAREN") ||
                input.equalsIgnoreCase("CBRACEL") ||
                input.equalsIgnoreCase("CBRACER") ||
                input.equalsIgnoreCase("CBRACE") ||
                input.equalsIgnoreCase("MATX") ||
                input.equalsIgnoreCase("DETX") ||
                input.equalsIgnoreCase("MAT") ||
                input.equalsIgnoreCase("SUBMATX") ||
                input.equalsIgnoreCase("SUBDETX") ||
                input.equalsIgnoreCase("CNUM") ||
                input.equalsIgnoreCase("CURR") ||
                input.equalsIgnoreCase("NORML") ||
                input.equalsIgnoreCase("NORMR") ||
                input.equalsIgnoreCase("NORM") ||
                input.equalsIgnoreCase("SYNDIV") ||
                input.equalsIgnoreCase("CIS") ||
                input.equalsIgnoreCase("LDIV") ||
                input.equalsIgnoreCase("UNDRBAR") ||
                input.equalsIgnoreCase("UNDBBAR") ||
                input.equalsIgnoreCase("UNDER") ||
                input.equalsIgnoreCase("(") ||
                input.equalsIgnoreCase(")") ||
                input.equalsIgnoreCase("[") ||
                input.equalsIgnoreCase("]") ||
                input.equals("&lbrace;") ||
                input.equals("&rbrace;") ||
                input.equals("&lbracket;") ||
                input.equals("&rbracket;") ||
                input.equalsIgnoreCase("INPUT") ||
                input.equalsIgnoreCase("SIDOT") ||
                input.equalsIgnoreCase("DIVSM");
    }

    // Returns the index of the brace closing the group that starts at startIndex, or the input length if none
    private int findClosingBrace(String input, int startIndex) {
        // Counting starts at startIndex, so the first '{' there raises the depth to 1 and the loop
        // stops at the '}' that brings it back to 0. For '@{a{b}c}d' from index 1 the depth runs
        // 1, 2, 1, 0 and the result is 7.
        char closingBrace = '}';
        int braceCount = 0;
        int closingBraceIndex = startIndex;

        // A '}' seen before any '{' drives the count below zero, and the loop then stops only at a
        // later '}' that returns it to exactly 0.
        for (; closingBraceIndex < input.length(); closingBraceIndex++) {
            Character ch = input.charAt(closingBraceIndex);

            if (ch.equals('{'))
                braceCount++;

            if (ch.equals(closingBrace)) {
                braceCount--;

                if (braceCount == 0) {
                    break;
                }

            }

        }

        // When the loop runs off the end without balancing, the result equals input.length();
        // detectRootType adds it as an offset like a real index, which ends its scan.
        return closingBraceIndex;
    }

    /**
     * Index, relative to input, of the brace that closes the first '{' group. detectRootType
     * passes a substring that begins at the '@', so the result is the distance from that '@' to
     * the closing brace. If input has no '{', indexOf gives -1 and the first charAt(-1) in
     * findClosingBrace throws StringIndexOutOfBoundsException.
     */
    public int findGroupEnd(String input) {
        int groupStartIndex = input.indexOf('{');
        int groupClosingIndex = findClosingBrace(input, groupStartIndex);

        return groupClosingIndex;
    }

    /**
     * True only for '@', '&' or ';'. A fresh list is built from DELIMITERS on each call and
     * compared with Character.equals, so the test is exact.
     */
    public boolean isDelimiter(Character testCharater) {
        ArrayList<Character> delimList = new ArrayList<Character>(Arrays.<Character>asList(DELIMITERS));
        return delimList.contains(testCharater);
    }

    /**
     * Exact, case-sensitive match of whole entities. findTokenEnd tests growing prefixes against
     * this list, and classify reports matches as ADVANCED, which advancedSymbolToLatex then
     * renders.
     */
    public boolean isAdvancedSymbol(String testSymbol) {
        return (testSymbol.equals("&cup;") ||
                testSymbol.equals("&cap;") ||
                testSymbol.equals("&empty;") ||
                testSymbol.equals("&varnothing;") ||
                testSymbol.equals("&triangle;") ||
                testSymbol.equals("&triangleup;") ||
                testSymbol.equals("&cdelta;") ||
                testSymbol.equals("&angle;") ||
                testSymbol.equals("&partial;") ||
                testSymbol.equals("&partiald;") ||
                testSymbol.equals("&in;") ||
                testSymbol.equals("&notin;") ||
                testSymbol.equals("&propsubset;") ||
                testSymbol.equals("&notpropsubset;") ||
                testSymbol.equals("&subset;") ||
                testSymbol.equals("&notsubset;") ||
                testSymbol.equals("&nabla;") ||
                testSymbol.equals("&grad;") ||
                testSymbol.equals("&lognot;") ||
                testSymbol.equals("&tilde;") ||
                testSymbol.equals("&and;") ||
                testSymbol.equals("&or;") ||
                testSymbol.equals("&leftarrow;") ||
                testSymbol.equals("&rightarrow;") ||
                testSymbol.equals("&leftrightarrow;") ||
                testSymbol.equals("&forall;") ||
                testSymbol.equals("&exists;") ||
                testSymbol.equals("&prime;") ||
                testSymbol.equals("&prime2") ||
                testSymbol.equals("&prime3") ||
                testSymbol.equals("&contourintegral;") ||
                testSymbol.equals("&ldquo;") ||
                testSymbol.equals("&rdquo;") ||
                testSymbol.equals("&supset;") ||
                testSymbol.equals("&supseteq;") ||
                testSymbol.equals("&integral;"));
    }

    /**
     * Exact, case-sensitive entity list for BASIC. It leaves out the four bracket entities, which
     * classify therefore reports as COMPLEX through isComplexKeyword.
     */
    public boolean isBasicSymbol(String testSymbol) {
        return (testSymbol.equals("&le;") ||
                testSymbol.equals("&lt;") ||
                testSymbol.equals("&gt;") ||
                testSymbol.equals("&ge;") ||
                testSymbol.equals("&inf;") ||
                testSymbol.equals("&plusminus;") ||
                testSymbol.equals("&mid;") ||
                testSymbol.equals("&div;") ||
                testSymbol.equals("&times;") ||
                testSymbol.equals("&star;") ||
                testSymbol.equals("&bull;") ||
                testSymbol.equals("&threedots;") ||
                testSymbol.equals("&mellip;") ||
                testSymbol.equals("&ne;") ||
                testSymbol.equals("&approx;") ||
                testSymbol.equals("&oplus;") ||
                testSymbol.equals("&otimes;") ||
                testSymbol.equals("&compfn;") ||
                testSymbol.equals("&langle;") ||
                testSymbol.equals("&rangle;") ||
                testSymbol.equals("&deg;") ||
                testSymbol.equals("&hyphen;") ||
                testSymbol.equals("&dash;") ||
                testSymbol.equals("&ndash;") ||
                testSymbol.equals("&mdash;") ||
                testSymbol.equals("&uparrow;") ||
                testSymbol.equals("&downarrow;") ||
                testSymbol.equals("&drightarrow;") ||
                testSymbol.equals("&cong;") ||
                testSymbol.equals("&equiv;") ||
                testSymbol.equals("&sqrt;") ||
                testSymbol.equals("&precedes;") ||
                testSymbol.equals("&follows;"));
    }

    /**
     * Currency entities, compared ignoring case; classify reports them as CURRENCY and
     * findTokenEnd uses the same test to end a token.
     */
    public boolean isCurrency(String testSymbol) {
        return (testSymbol.equalsIgnoreCase("&cent;") ||
                testSymbol.equalsIgnoreCase("&euro;") ||
                testSymbol.equalsIgnoreCase("&pound;") ||
                testSymbol.equalsIgnoreCase("&yen;"));
    }

    // Returns the index of the last character of the leading known token, or the input length if none matches
    public int findTokenEnd(String input) {
        // Grows a prefix one character at a time and stops at the first prefix that is a complete
        // known entity or function name. For '&pi;x' the prefixes '&', '&p' and '&pi' fail and
        // '&pi;' matches the Greek list, so the result is 3, the index of the ';'. Because the
        // first match wins, a shorter entry ends the token before a longer one with the same
        // start.
        StringBuilder testString = new StringBuilder();
        int tokenEnd;

        for (tokenEnd = 0; tokenEnd < input.length(); tokenEnd++) {
            testString.append(Character.valueOf(input.charAt(tokenEnd)).toString());

            // The bracket entities are tested on their own here because none of the symbol lists
            // below contain them.
            if (testString.toString().equalsIgnoreCase("&lbrace;") ||
                    testString.toString().equalsIgnoreCase("&lbracket;") ||
                    testString.toString().equalsIgnoreCase("&rbrace;") ||
                    testString.toString().equalsIgnoreCase("&rbracket;")) {
                break;
            }

            if (isBasicSymbol(testString.toString()) ||
                    isAdvancedSymbol(testString.toString()) ||
                    isGreekSymbol(testString.toString()) ||
                    isTrigFunction(testString.toString()) ||
                    isCurrency(testString.toString())) {
                break;
            }

        }

        // Without any match the loop ends with tokenEnd equal to input.length(), one past the last
        // index, which makes detectRootType jump past all remaining text.
        return tokenEnd;
    }

    /**
     * Exact, case-sensitive Greek entity list; entries such as '&cgamma;' select capital letters,
     * which greekToLatex maps to Gamma.
     */
    public boolean isGreekSymbol(String testSymbol) {
        return (testSymbol.equals("&alpha;") ||
                testSymbol.equals("&beta;") ||
                testSymbol.equals("&delta;") ||
                testSymbol.equals("&epsilon;") ||
                testSymbol.equals("&eta;") ||
                testSymbol.equals("&theta;") ||
                testSymbol.equals("&lambda;") ||
                testSymbol.equals("&mu;") ||
                testSymbol.equals("&rho;") ||
                testSymbol.equals("&sigma;") ||
                testSymbol.equals("&pi;") ||
                testSymbol.equals("&tau;") ||
                testSymbol.equals("&phi;") ||
                testSymbol.equals("&chi;") ||
                testSymbol.equals("&psi;") ||
                testSymbol.equals("&omega;") ||
                testSymbol.equals("&cgamma;") ||
                testSymbol.equals("&clambda;") ||
                testSymbol.equals("&comega;") ||
                testSymbol.equals("&cphi;") ||
                testSymbol.equals("&cpi;") ||
                testSymbol.equals("&cpsi;") ||
                testSymbol.equals("&csigma;") ||
                testSymbol.equals("&ctheta;") ||
                testSymbol.equals("&cupsi;") ||
                testSymbol.equals("&iota;") ||
                testSymbol.equals("&kappa;") ||
                testSymbol.equals("&nu;") ||
                testSymbol.equals("&omicron;") ||
                testSymbol.equals("&phiv;") ||
                testSymbol.equals("&piv;") ||
                testSymbol.equals("&sigmav;") ||
                testSymbol.equals("&gamma;") ||
                testSymbol.equals("&epsi;") ||
                testSymbol.equals("&zeta;") ||
                testSymbol.equals("&xi;") ||
                testSymbol.equals("&upsi;") ||
                testSymbol.equals("&thetav;") ||
                testSymbol.equals("&cxi;"));
    }

    /**
     * Plain function names without '&' or ';', matched ignoring case. classify reports them as
     * TRIGONOMETRY and appendBlockSymbol writes them lower-cased in braces. In findTokenEnd a
     * shorter name ends a token first, so 'sinh' stops at 'sin'.
     */
    public boolean isTrigFunction(String testSymbol) {
        return testSymbol.equalsIgnoreCase("sin") ||
                testSymbol.equalsIgnoreCase("cos") ||
                testSymbol.equalsIgnoreCase("tan") ||
                testSymbol.equalsIgnoreCase("csc") ||
                testSymbol.equalsIgnoreCase("sec") ||
                testSymbol.equalsIgnoreCase("cot") ||

                testSymbol.equalsIgnoreCase("sinh") ||
                testSymbol.equalsIgnoreCase("cosh") ||
                testSymbol.equalsIgnoreCase("tanh") ||
                testSymbol.equalsIgnoreCase("csch") ||
                testSymbol.equalsIgnoreCase("sech") ||
                testSymbol.equalsIgnoreCase("coth") ||

                testSymbol.equalsIgnoreCase("arcsin") ||
                testSymbol.equalsIgnoreCase("arccos") ||
                testSymbol.equalsIgnoreCase("arctan") ||
                testSymbol.equalsIgnoreCase("arccsc") ||
                testSymbol.equalsIgnoreCase("arcsec") ||
                testSymbol.equalsIgnoreCase("arccot");
    }

    /**
     * Single-letter typeface markers 'i' and 'b', matched ignoring case.
     */
    public boolean isTypeFace(String testSymbol) {
        return (testSymbol.equalsIgnoreCase("i") || testSymbol.equalsIgnoreCase("b"));
    }

    // Walks back from the last '}' to the '{' that opens the enclosing group; -1 if there is none
    private int findOpeningBrace(String input) {
        char openingBrace = '{';
        int braceCount = 0;
        // Counting starts on the last '}' itself, so that brace's own group first balances back to
        // 0 and only a further unmatched '{' reaches -1. For '{p{a}' the count is 1 at index 4, 0
        // at index 2 and -1 at index 0, giving 0. With no '}' at all, lastIndexOf yields -1 and
        // the loop never runs.
        int openingBraceIndex = input.lastIndexOf('}');

        for (; openingBraceIndex >= 0; openingBraceIndex--) {
            Character ch = input.charAt(openingBraceIndex);

            if (ch.equals('}'))
                braceCount++;

            if (ch.equals(openingBrace)) {
                braceCount--;

                if (braceCount == -1) {
                    break;
                }
            }
        }

        return openingBraceIndex;
    }

    /**
     * Tests the lists in a fixed order and returns the first hit; basic, advanced, Greek and
     * trigonometric names come before complex keywords, currency and typefaces, and anything else
     * is NONE.
     */
    public BlockType classify(String input) {

        if (isBasicSymbol(input)) {
            return BlockType.BASIC;
        }

        if (isAdvancedSymbol(input)) {
            return BlockType.ADVANCED;
        }

        if (isGreekSymbol(input)) {
            return BlockType.GREEK;
        }

        if (isTrigFunction(input)) {
            return BlockType.TRIGONOMETRY;
        }

        if (isComplexKeyword(input)) {
            return BlockType.COMPLEX;
        }

        if (isCurrency(input)) {
            return BlockType.CURRENCY;
        }

        if (isTypeFace(input)) {
            return BlockType.TYPE_FACE;
        }

        return BlockType.NONE;
    }

    /**
     * Upper-cases the keyword once, so the case labels, including entity forms such as
     * '&LBRACKET;', match any spelling. Only 'RT' looks at input and startIndex, which
     * detectRootType scans to choose between a square root and an nth root. Unknown keywords give
     * NONE instead of throwing.
     */
    public SymbolType toSymbolType(String complexSymbol, CharSequence input, int startIndex) {
        SymbolType symbolType;

        switch (complexSymbol.toUpperCase()) {
            case "SUP":
            case "^":
                symbolType = SymbolType.SUPER_SCRIPT;
                break;

            case "SUB":
            case "_":
                symbolType = SymbolType.SUB_SCRIPT;
                break;

            case "DIV":
                symbolType = SymbolType.FRACTION;
                break;

            case "RT":
                symbolType = detectRootType(input, startIndex);
                break;

            case "INTEGRAL":
                symbolType = SymbolType.INTEGRAL;
                break;

            case "SUM":
                symbolType = SymbolType.SUMMATION;
                break;
            case "SUM_":
                symbolType = SymbolType.SUMMATION_WITH_LIMITS;
                break;

            case "OVERBAR":
                symbolType = SymbolType.OVER_LINE;
                break;

            case "OVDBBAR":
                symbolType = SymbolType.DOUBLE_OVER_LINE;
                break;

            case "HAT":
                symbolType = SymbolType.UNIT_VECTOR;
                break;

            case "MATX":
                symbolType = SymbolType.MATRIX;
                break;

            case "DETX":
                symbolType = SymbolType.DETERMINANT;
                break;

            case "ABS":
                symbolType = SymbolType.ABSOLUTE;
                break;

            case "PRIME":
                symbolType = SymbolType.PRIME;
                break;
            case "PRIME2":
                symbolType = SymbolType.DOUBLE_PRIME;
                break;
            case "PRIME3":
                symbolType = SymbolType.TRIPLE_PRIME;
                break;

            case "SUPSUB":
                symbolType = SymbolType.SUPER_SUB_SCRIPT;
                break;

            case "ARROWL":
                symbolType = SymbolType.UNDER_LEFT_ARROW;
                break;

            case "ARROWR":
                symbolType = SymbolType.UNDER_RIGHT_ARROW;
                break;

            case "ARROWDB":
                symbolType = SymbolType.UNDER_DOUBLE_ARROW;
                break;

            case "RAYL":
                symbolType = SymbolType.ABOVE_LEFT_ARROW;
                break;

            case "RAYR":
                symbolType = SymbolType.ABOVE_RIGHT_ARROW;
                break;

            case "RAYDB":
                symbolType = SymbolType.ABOVE_LEFT_RIGHT_ARROW;
                break;

            case "BRACEL":
                symbolType = SymbolType.LEFT_SQUARE_BRACKET;
                break;

            case "BRACER":
                symbolType = SymbolType.RIGHT_SQUARE_BRACKET;
                break;

            case "BRACE":
                symbolType = SymbolType.SQUARE_BRACKET;
                break;

            case "PARENL":
                symbolType = SymbolType.LEFT_PARENTHESIS;
                break;

            case "PARENR":
                symbolType = SymbolType.RIGHT_PARENTHESIS;
                break;

            case "PAREN":
                symbolType = SymbolType.PARENTHESIS;
                break;

            case "CBRACEL":
                symbolType = SymbolType.LEFT_CURLY_BRACE;
                break;

            case "CBRACER":
                symbolType = SymbolType.RIGHT_CURLY_BRACE;
                break;

            case "CBRACE":
                symbolType = SymbolType.CURLY_BRACE;
                break;

            case "SUBMATX":
                symbolType = SymbolType.SUB_MATRIX;
                break;

            case "SUBDETX":
                symbolType = SymbolType.SUB_DETERMINANT;
                break;

            case "CNUM":
                symbolType = SymbolType.C_NUM;
                break;

            case "CURR":
                symbolType = SymbolType.CURR;
                break;

            case "NORML":
                symbolType = SymbolType.LEFT_NORM_BAR;
                break;

            case "NORMR":
                symbolType = SymbolType.RIGHT_NORM_BAR;
                break;

            case "NORM":
                symbolType = SymbolType.NORM_BAR;
                break;

            case "SYNDIV":
                symbolType = SymbolType.SYNTHETIC_DIVISION;
                break;

            case "CIS":
                symbolType = SymbolType.COS_I_SIN;
                break;

            case "LDIV":
                symbolType = SymbolType.LONG_DIVISION;
                break;

            case "I":
                symbolType = SymbolType.ITALIC_FORMAT;
                break;

            case "B":
                symbolType = SymbolType.BOLD_FORMAT;
                break;

            case "UNDRBAR":
                symbolType = SymbolType.UNDER_LINE;
                break;

            case "UNDBBAR":
                symbolType = SymbolType.DOUBLE_UNDER_LINE;
                break;

            case "(":
                symbolType = SymbolType.OPEN_BRACKET;
                break;

            case ")":
                symbolType = SymbolType.CLOSE_BRACKET;
                break;

            // Entity labels are written in upper case because the switch runs on the upper-cased
            // keyword; '[' and '&lbracket;' give the same result.
            case "&LBRACKET;":
            case "[":
                symbolType = SymbolType.OPEN_SQUARE_BRACKET;
                break;

            case "&RBRACKET;":
            case "]":
                symbolType = SymbolType.CLOSE_SQUARE_BRACKET;
                break;

            case "&LBRACE;":
                symbolType = SymbolType.OPEN_CURLY_BRACKET;
                break;

            case "&RBRACE;":
                symbolType = SymbolType.CLOSE_CURLY_BRACKET;
                break;

            case "MNUM":
                symbolType = SymbolType.MIXED_FRACTION;
                break;

            case "ABSL":
                symbolType = SymbolType.LEFT_ABSOLUTE;
                break;

            case "ABSR":
                symbolType = SymbolType.RIGHT_ABSOLUTE;
                break;

            case "INPUT":
                symbolType = SymbolType.TEXT_ENTRY_INTERACTION;
                break;

            case "UNDER":
                symbolType = SymbolType.UNDER_TEXT;
                break;
            case "OVER":
                symbolType = SymbolType.OVER_TEXT;
                break;

            case "SIDOT":
                symbolType = SymbolType.SIDOT;
                break;

            case "DIVSM":
                symbolType = SymbolType.FRACTION_SMALL_FONT;
                break;

            default:
                symbolType = SymbolType.NONE;
                break;
        }


        return symbolType;
    }

    // A ';' outside of groups and tokens marks a root with an explicit index
    private SymbolType detectRootType(CharSequence input, int startIndex) {
        // Only the part of input from startIndex onward is scanned, and the scan runs to its end.
        // The first unescaped ';' found outside an '@' group or an entity makes the result
        // NTH_ROOT: 'x;3' gives NTH_ROOT, while '&pi;' or a ';' inside an '@{...}' group leaves
        // SQUARE_ROOT.
        String inputString = input.toString().substring(startIndex, input.length());

        SymbolType symbol = SymbolType.SQUARE_ROOT;

        for (int i = 0; i < inputString.length(); i++) {
            Character ch = inputString.charAt(i);

            // A backslash before a delimiter steps over that delimiter, so an escaped ';' is not
            // taken as the index separator; a backslash before any other character is simply
            // skipped.
            if (ch.equals('\\')) {
                if (isDelimiter(inputString.charAt(i + 1))) {
                    i++;
                }

                continue;
            }

            // Jumps to the closing brace of the group after the '@'. findGroupEnd works on the
            // substring, so its result is an offset from i, and the loop's i++ then moves past
            // that brace, so a ';' inside the group is ignored.
            if (ch.equals('@')) {
                i += findGroupEnd(inputString.substring(i, inputString.length()));
                continue;
            }

            // Jumps to the last character of the entity, so the ';' that ends an entity such as
            // '&pi;' is not read as a root index separator.
            if (ch.equals('&')) {
                i += findTokenEnd(inputString.substring(i, inputString.length()));
                continue;
            }

            if (ch.equals(';')) {
                symbol = SymbolType.NTH_ROOT;
                break;
            }
        }

        return symbol;
    }

    /**
     * Maps a BASIC entity to its command with an exact, case-sensitive match. String.valueOf turns
     * null into the text 'null', which is not empty, so a null input reaches the default case and
     * is reported as unsupported rather than empty.
     */
    private String basicSymbolToLatex(Object input) throws UnsupportedEqLabelFormatException {
        String latexCmd;
        String symbol = String.valueOf(input);

        if (TextUtils.isEmpty(symbol))
            throw new UnsupportedEqLabelFormatException("Basic symbol input is empty!");

        switch (symbol) {
            case "&le;":
                latexCmd = "\\le";
                break;
            case "&lt;":
                latexCmd = "\\lt";
                break;
            case "&gt;":
                latexCmd = "\\gt";
                break;
            case "&ge;":
                latexCmd = "\\ge";
                break;
            case "&inf;":
                latexCmd = "\\infty";
                break;
            case "&plusminus;":
                latexCmd = "\\pm";
                break;
            case "&mid;":
                latexCmd = "\\mid";
                break;
            case "&div;":
                latexCmd = "\\div";
                break;
            case "&times;":
                latexCmd = "\\times";
                break;
            case "&star;":
                latexCmd = "\\ast";
                break;
            case "&bull;":
                latexCmd = "\\bullet";
                break;
            case "&threedots;":
            case "&mellip;":
                latexCmd = "\\ldots";
                break;
            case "&ne;":
                latexCmd = "\\ne";
                break;
            case "&approx;":
                latexCmd = "\\approx";
                break;
            case "&oplus;":
                latexCmd = "\\oplus";
                break;
            case "&otimes;":
                latexCmd = "\\otimes";
                break;
            case "&compfn;":
                latexCmd = "\\circ";
                break;
            case "&langle;":
                latexCmd = "\\langle";
                break;
            case "&rangle;":
                latexCmd = "\\rangle";
                break;
            case "&lbrace;":
                latexCmd = "\\{";
                break;
            case "&rbrace;":
                latexCmd = "\\}";
                break;
            case "&lbracket;":
                latexCmd = "\\lbrack";
                break;
            case "&rbracket;":
                latexCmd = "\\rbrack";
                break;
            case "&deg;":
                latexCmd = "\\deg";
                break;
            case "&hyphen;":
            case "&dash;":
            case "&ndash;":
                latexCmd = "-";
                break;
            case "&mdash;":
                latexCmd = "\\longdash";
                break;
            case "&uparrow;":
                latexCmd = "\\uparrow";
                break;
            case "&downarrow;":
                latexCmd = "\\downarrow";
                break;
            case "&drightarrow;":
                latexCmd = "\\drightarrow";
                break;
            case "&cong;":
                latexCmd = "\\cong";
                break;
            case "&equiv;":
                latexCmd = "\\equiv";
                break;
            case "&sqrt;":
                latexCmd = "\\symbolsqrt";
                break;
            case "&precedes;":
                latexCmd = "\\precedes";
                break;
            case "&follows;":
                latexCmd = "\\follows";
                break;

            default:
                throw new UnsupportedEqLabelFormatException("Unsupported basic symbol input is found!");
        }

        return latexCmd;
    }

    private String currencyToLatex(Object input) throws UnsupportedEqLabelFormatException {
        String latexCmd;
        String symbol = String.valueOf(input);

        if (TextUtils.isEmpty(symbol))
            throw new UnsupportedEqLabelFormatException("Currency symbol input is empty!");

        switch (symbol) {
            case "&cent;":
                latexCmd = "\\cent";
                break;

            case "&euro;":
                latexCmd = "\\euro";
                break;

            case "&pound;":
                latexCmd = "\\pound";
                break;

            case "&yen;":
                latexCmd = "\\yen";
                break;

            default:
                throw new UnsupportedEqLabelFormatException("Unsupported currency symbol input is found!");
        }

        return latexCmd;
    }

    /**
     * Maps ADVANCED entities to commands; some entities share one command, such as '&nabla;' and
     * '&grad;'. A null input becomes 'null' through String.valueOf and throws from the default
     * case.
     */
    private String advancedSymbolToLatex(Object input) throws UnsupportedEqLabelFormatException {
        String latexcmd;
        String symbol = String.valueOf(input);

        if (TextUtils.isEmpty(symbol))
            throw new UnsupportedEqLabelFormatException("Advanced symbol input is empty!");

        switch (symbol) {
            case "&cup;":
                latexcmd = "\\cup";
                break;

            case "&cap;":
                latexcmd = "\\cap";
                break;

            case "&empty;":
            case "&varnothing;":
                latexcmd = "\\emptyset";
                break;

            case "&triangle;":
            case "&triangleup;":
                latexcmd = "\\triangle";
                break;

            case "&cdelta;":
                latexcmd = "\\Delta";
                break;

            case "&angle;":
                latexcmd = "\\angle";
                break;

            case "&partial;":
            case "&partiald;":
                latexcmd = "\\partial";
                break;

            case "&in;":
                latexcmd = "\\in";
                break;

            case "&notin;":
                latexcmd = "\\notin";
                break;

            case "&propsubset;":
                latexcmd = "\\propsubset";
                break;

            case "&notpropsubset;":
                latexcmd = "\\npropsubset";
                break;

            case "&subset;":
                latexcmd = "\\subset";
                break;

            case "&notsubset;":
                latexcmd = "\\nsubset";
                break;

            case "&nabla;":
            case "&grad;":
                latexcmd = "\\nabla";
                break;

            case "&lognot;":
                latexcmd = "\\rightharpoondown";
                break;

            case "&tilde;":
                latexcmd = "\\sim";
                break;

            case "&and;":
                latexcmd = "\\land";
                break;

            case "&or;":
                latexcmd = "\\lor";
                break;

            case "&leftarrow;":
                latexcmd = "\\leftarrow";
                break;

            case "&rightarrow;":
                latexcmd = "\\rightarrow";
                break;

            case "&leftrightarrow;":
                latexcmd = "\\leftrightarrow";
                break;

            case "&forall;":
                latexcmd = "\\forall";
                break;

            case "&exists;":
                latexcmd = "\\exists";
                break;

            // Prime entities become superscript fragments rather than commands; appendBlockSymbol
            // wraps each in braces, giving {^{'}} after whatever was written before it.
            case "&prime;":
                latexcmd = "^{'}";
                break;

            case "&prime2":
                latexcmd = "^{''}";
                break;

            case "&prime3":
                latexcmd = "^{'''}";
                break;

            case "&contourintegral;":
                latexcmd = "\\contourintegral";
                break;

            case "&ldquo;":
                latexcmd = "\\ldquotation";
                break;

            case "&rdquo;":
                latexcmd = "\\rdquotation";
                break;

            case "&supset;":
                latexcmd = "\\supset";
                break;

            case "&supseteq;":
                latexcmd = "\\supseteq";
                break;

            case "&integral;":
                latexcmd = "\\symbolintegral";
                break;

            default:
                throw new UnsupportedEqLabelFormatException("Unsupported advanced symbol input is found!");
        }

        return latexcmd;
    }

    /**
     * Maps lower-case 'b' and 'i' to the custom bold and italic commands; appendBlockSymbol
     * follows the command with an empty group.
     */
    private String typeFaceToLatex(Object input) throws UnsupportedEqLabelFormatException {
        String latexcmd;
        String symbol = String.valueOf(input);

        if (TextUtils.isEmpty(symbol))
            throw new UnsupportedEqLabelFormatException("type face symbol input is empty!");

        switch (symbol) {
            case "b":
                latexcmd = "\\ariesbold";
                break;
            case "i":
                latexcmd = "\\ariesitalic";
                break;
            default:
                throw new UnsupportedEqLabelFormatException("Unsupported type face symbol input is found!");
        }

        return latexcmd;
    }

    /**
     * Greek entity to command. Several entities share a command; for example, '&epsilon;' and
     * '&epsi;' both give epsilon. A null input becomes 'null' and throws from the default case.
     */
    private String greekToLatex(Object input) throws UnsupportedEqLabelFormatException {
        String latexcmd;
        String symbol = String.valueOf(input);

        if (TextUtils.isEmpty(symbol)) {
            throw new UnsupportedEqLabelFormatException("Greek symbol input is empty!");
        }

        switch (symbol) {
            case "&alpha;":
                latexcmd = "\\alpha";
                break;

            case "&beta;":
                latexcmd = "\\beta";
                break;

            case "&delta;":
                latexcmd = "\\delta";
                break;

            case "&epsilon;":
            case "&epsi;":
                latexcmd = "\\epsilon";
                break;

            case "&eta;":
                latexcmd = "\\eta";
                break;

            case "&theta;":
                latexcmd = "\\theta";
                break;

            case "&lambda;":
                latexcmd = "\\lambda";
                break;

            case "&mu;":
                latexcmd = "\\mu";
                break;

            case "&rho;":
                latexcmd = "\\rho";
                break;

            case "&sigma;":
                latexcmd = "\\sigma";
                break;

            case "&pi;":
                latexcmd = "\\pi";
                break;

            case "&tau;":
                latexcmd = "\\tau";
                break;

            case "&phi;":
                latexcmd = "\\phi";
                break;

            case "&chi;":
                latexcmd = "\\chi";
                break;

            case "&psi;":
                latexcmd = "\\psi";
                break;

            case "&omega;":
                latexcmd = "\\omega";
                break;

            case "&cgamma;":
                latexcmd = "\\Gamma";
                break;

            case "&clambda;":
                latexcmd = "\\Lambda";
                break;

            case "&comega;":
                latexcmd = "\\Omega";
                break;

            case "&cphi;":
                latexcmd = "\\Phi";
                break;

            case "&cpi;":
                latexcmd = "\\Pi";
                break;

            case "&cpsi;":
                latexcmd = "\\Psi";
                break;

            case "&csigma;":
                latexcmd = "\\Sigma";
                break;

            case "&ctheta;":
                latexcmd = "\\Theta";
                break;

            case "&cupsi;":
            case "&gamma;":
                latexcmd = "\\gamma";
                break;

            case "&iota;":
                latexcmd = "\\iota";
                break;

            case "&kappa;":
                latexcmd = "\\kappa";
                break;

            case "&nu;":
                latexcmd = "\\nu";
                break;

            case "&xi;":
            case "&omicron;":
                latexcmd = "\\omicron";
                break;

            case "&phiv;":
                latexcmd = "\\varphi";
                break;

            case "&piv;":
                latexcmd = "\\varpi";
                break;

            case "&sigmav;":
                latexcmd = "\\varsigma";
                break;

            case "&zeta;":
                latexcmd = "\\zeta";
                break;

            case "&upsi;":
                latexcmd = "\\upsi";
                break;

            case "&thetav;":
                latexcmd = "\\thetav";
                break;

            case "&cxi;":
                latexcmd = "\\cxi";
                break;

            default:
                throw new UnsupportedEqLabelFormatException("Unsupported greek symbol input is found!");
        }

        return latexcmd;
    }

    /**
     * Command text for a SymbolType. The input is cast, so any other object throws
     * ClassCastException and null makes the switch throw NullPointerException. Kinds that share a
     * command, such as OVER_LINE and DOUBLE_OVER_LINE, are told apart by the layout helpers, which
     * decide how often and where the command is written.
     */
    private String complexTypeToLatex(Object input) throws UnsupportedEqLabelFormatException {
        String latexCmd;
        SymbolType symbol = (SymbolType) input;

        switch (symbol) {
            case SUPER_SCRIPT:
                latexCmd = "^";
                break;

            case SUB_SCRIPT:
                latexCmd = "_";
                break;

            case FRACTION:
                latexCmd = "\\frac";
                break;

            case FRACTION_SMALL_FONT:
                latexCmd = "\\fracsm";
                break;

            // Both roots use the same command; appendNthRoot adds the index in square brackets.
            case SQUARE_ROOT:
            case NTH_ROOT:
                latexCmd = "\\sqrt";
                break;

            case INTEGRAL:
            case INTEGRAL_WITH_LIMITS:
                latexCmd = "\\int";
                break;

            case SUMMATION:
            case SUMMATION_WITH_LIMITS:
                latexCmd = "\\sum";
                break;

            case OVER_LINE:
            case DOUBLE_OVER_LINE:
                latexCmd = "\\overline";
                break;

            case UNIT_VECTOR:
                latexCmd = "\\widehat";
                break;

            // Matrix kinds return only the environment opening; appendMatrix writes the matching
            // end after the cells.
            case DETERMINANT:
                latexCmd = "\\begin{vmatrix}";
                break;

            case MATRIX:
                latexCmd = "\\begin{bmatrix}";
                break;

            case PRIME:
                latexCmd = "\\prime";
                break;

            case DOUBLE_PRIME:
                latexCmd = "\\prime\\prime";
                break;

            case TRIPLE_PRIME:
                latexCmd = "\\prime\\prime\\prime";
                break;

            case ABSOLUTE:
                latexCmd = "\\abs";
                break;

            case SUPER_SUB_SCRIPT:
                latexCmd = "_^";
                break;

            case UNDER_LEFT_ARROW:
            case ABOVE_LEFT_ARROW:
                latexCmd = "\\leftarrow";
                break;

            case UNDER_RIGHT_ARROW:
            case ABOVE_RIGHT_ARROW:
                latexCmd = "\\rightarrow";
                break;

            case UNDER_DOUBLE_ARROW:
            case ABOVE_LEFT_RIGHT_ARROW:
                latexCmd = "\\leftrightarrow";
                break;

            case LEFT_SQUARE_BRACKET:
                latexCmd = "\\lbrack";
                break;

            case RIGHT_SQUARE_BRACKET:
                latexCmd = "\\rbrack";
                break;

            case SQUARE_BRACKET:
                latexCmd = "\\lbrackrbrack";
                break;

            case LEFT_PARENTHESIS:
                latexCmd = "(";
                break;

            case RIGHT_PARENTHESIS:
                latexCmd = ")";
                break;

            case PARENTHESIS:
                latexCmd = "()";
                break;

            case LEFT_CURLY_BRACE:
            case OPEN_CURLY_BRACKET:
                latexCmd = "\\opencurlybracket";
                break;

            case RIGHT_CURLY_BRACE:
            case CLOSE_CURLY_BRACKET:
                latexCmd = "\\closecurlybracket";
                break;

            // These kinds have no command of their own and are rendered entirely by their layout
            // helpers in appendComplexSymbol.
            case CURLY_BRACE:
            case SUB_MATRIX:
            case SUB_DETERMINANT:
            case C_NUM:
            case ITALIC_FORMAT:
            case BOLD_FORMAT:
                latexCmd = "";
                break;

            // CURR writes a literal dollar sign followed by its braced input through the default
            // layout.
            case CURR:
                latexCmd = "$";
                break;

            case LEFT_NORM_BAR:
                latexCmd = "\\lvert";
                break;

            case RIGHT_NORM_BAR:
                latexCmd = "\\rvert";
                break;

            case NORM_BAR:
                latexCmd = "\\vert";
                break;

            case SYNTHETIC_DIVISION:
                latexCmd = "\\syndiv";
                break;

            case COS_I_SIN:
                latexCmd = "\\cis";
                break;

            case LONG_DIVISION:
                latexCmd = "\\ldiv";
                break;

            case UNDER_LINE:
            case DOUBLE_UNDER_LINE:
                latexCmd = "\\underline";
                break;

            case OPEN_BRACKET:
                latexCmd = "\\openbracket";
                break;

            case CLOSE_BRACKET:
                latexCmd = "\\closebracket";
                break;

            case OPEN_SQUARE_BRACKET:
                latexCmd = "\\opensquarebracket";
                break;

            case CLOSE_SQUARE_BRACKET:
                latexCmd = "\\closesquarebracket";
                break;

            case LEFT_ABSOLUTE:
                latexCmd = "\\leftabs";
                break;

            case RIGHT_ABSOLUTE:
                latexCmd = "\\rightabs";
                break;

            case TEXT_ENTRY_INTERACTION:
                latexCmd = "\\textentryinteraction";
                break;

            case CURRENT_TEXT_ENTRY_INTERACTION:
                latexCmd = "\\currenttextentryinteraction";
                break;

            case OUTPUT_TEXT_ENTRY_INTERACTION:
                latexCmd = "\\outputtextentryinteraction";
                break;

            case UNDER_TEXT:
                latexCmd = "\\undertext";
                break;

            case OVER_TEXT:
                latexCmd = "\\overtext";
                break;

            case SIDOT:
                latexCmd = "\\sidot";
                break;

            default:
                throw new UnsupportedEqLabelFormatException("Unsupported complex symbol type is found!");
        }

        return latexCmd;
    }

    /**
     * Maps one character to LaTeX text: listed symbols and Greek letters get commands, a backslash
     * is dropped, and every other character is kept as it is.
     */
    private String charToLatex(char ch) {
        String latexCmd;
        switch (ch) {
            // A backslash yields nothing, so escape characters in plain text vanish from the
            // output.
            case '\\':
                latexCmd = "";
                break;

            case '~':
                latexCmd = "\\sim";
                break;

            case '[':
                latexCmd = "\\lbrack";
                break;

            case ']':
                latexCmd = "\\rbrack";
                break;

            case '|':
                latexCmd = "\\mid";
                break;

            case '*':
                latexCmd = "\\multiplydot";
                break;

            case '<':
                latexCmd = "\\lt";
                break;

            case '>':
                latexCmd = "\\gt";
                break;

            case '{':
                latexCmd = "\\{";
                break;

            case '}':
                latexCmd = "\\}";
                break;

            case '\u00a2':
                latexCmd = "\\cent";
                break;

            case '\u20ac':
                latexCmd = "\\euro";
                break;

            case '\u00a3':
                latexCmd = "\\pound";
                break;

            case '\u00a5':
                latexCmd = "\\yen";
                break;

            case '\u00b0':
                latexCmd = "\\deg";
                break;

            case '\u2014':
                latexCmd = "\\longdash";
                break;

            case '\u2190':
                latexCmd = "\\leftarrow";
                break;

            case '\u2192':
                latexCmd = "\\rightarrow";
                break;

            case '\u2194':
                latexCmd = "\\leftrightarrow";
                break;

            case '\u21d2':
                latexCmd = "\\drightarrow";
                break;

            case '\u2264':
                latexCmd = "\\le";
                break;

            case '\u2265':
                latexCmd = "\\ge";
                break;

            case '\u2260':
                latexCmd = "\\ne";
                break;

            case '\u2248':
                latexCmd = "\\approx";
                break;

            case '\u2245':
                latexCmd = "\\cong";
                break;

            case '\u221e':
                latexCmd = "\\infty";
                break;

            case '\u227a':
                latexCmd = "\\precedes";
                break;

            case '\u227b':
                latexCmd = "\\follows";
                break;

            case '\u03b1':
                latexCmd = "\\alpha";
                break;

            case '\u03b2':
                latexCmd = "\\beta";
                break;

            case '\u03b3':
                latexCmd = "\\gamma";
                break;

            case '\u03b4':
                latexCmd = "\\delta";
                break;

            case '\u03b5':
                latexCmd = "\\epsilon";
                break;

            case '\u03b6':
                latexCmd = "\\zeta";
                break;

            case '\u03c0':
                latexCmd = "\\pi";
                break;

            case '\u0393':
                latexCmd = "\\Gamma";
                break;

            case '\u00f7':
                latexCmd = "\\div";
                break;

            case '\u0394':
                latexCmd = "\\Delta";
                break;

            case '\u0398':
                latexCmd = "\\Theta";
                break;

            case '\u03a0':
                latexCmd = "\\Pi";
                break;

            case '\u03a6':
                latexCmd = "\\Phi";
                break;

            case '\u03a8':
                latexCmd = "\\Psi";
                break;

            case '\u03a9':
                latexCmd = "\\Omega";
                break;

            case '\u03d5':
                latexCmd = "\\phi;";
                break;

            case '\u00d7':
                latexCmd = "\\times";
                break;

            case '\u03c8':
                latexCmd = "\\psi";
                break;

            case '\u03a3':
                latexCmd = "\\Sigma";
                break;

            case '\u03c1':
                latexCmd = "\\rho";
                break;

            case '\u00ac':
                latexCmd = "\\rightharpoondown";
                break;

            case '\u03bc':
                latexCmd = "\\mu";
                break;

            case '\u03d1':
                latexCmd = "\\thetav";
                break;

            case '\u03c5':
                latexCmd = "\\upsi";
                break;

            case '\u03b9':
                latexCmd = "\\iota";
                break;

            case '\u03bd':
                latexCmd = "\\nu";
                break;

            case '\u03c6':
                latexCmd = "\\varphi";
                break;

            case '\u03d6':
                latexCmd = "\\varpi";
                break;

            case '\u03b8':
                latexCmd = "\\theta";
                break;

            case '\u03ba':
                latexCmd = "\\kappa";
                break;

            case '\u03bb':
                latexCmd = "\\lambda";
                break;

            case '\u03be':
                latexCmd = "\\omicron";
                break;

            case '\u03c3':
                latexCmd = "\\sigma";
                break;

            case '\u039b':
                latexCmd = "\\Lambda";
                break;

            case '\u2022':
                latexCmd = "\\bullet";
                break;

            case '\u03c2':
                latexCmd = "\\varsigma";
                break;

            case '\u2026':
                latexCmd = "\\ldots";
                break;

            case '\u03c7':
                latexCmd = "\\chi";
                break;

            case '\u221a':
                latexCmd = "\\symbolsqrt";
                break;

            case '\u2220':
                latexCmd = "\\angle";
                break;

            case '\u00b1':
                latexCmd = "\\pm";
                break;

            case '\u2218':
                latexCmd = "\\circ";
                break;

            case '\u222a':
                latexCmd = "\\cup";
                break;

            case '\u2229':
                latexCmd = "\\cap";
                break;

            case '\u2227':
                latexCmd = "\\land";
                break;

            case '\u2228':
                latexCmd = "\\lor";
                break;

            case '\u2207':
                latexCmd = "\\nabla";
                break;

            case '\u2208':
                latexCmd = "\\in";
                break;

            case '\u2283':
                latexCmd = "\\supset";
                break;

            case '\u2286':
                latexCmd = "\\subset";
                break;

            case '\u2209':
                latexCmd = "\\notin";
                break;

            case '\u2287':
                latexCmd = "\\supseteq";
                break;

            case '\u2261':
                latexCmd = "\\equiv";
                break;

            case '\u2297':
                latexCmd = "\\otimes";
                break;

            case '\u2282':
                latexCmd = "\\propsubset";
                break;

            case '\u2284':
                latexCmd = "\\npropsubset";
                break;

            case '\u2288':
                latexCmd = "\\nsubset";
                break;

            case '\u222e':
                latexCmd = "\\contourintegral";
                break;

            case '\u2200':
                latexCmd = "\\forall";
                break;

            case '\u2203':
                latexCmd = "\\exists";
                break;

            case '\u2202':
                latexCmd = "\\partial";
                break;

            case '\u2295':
                latexCmd = "\\oplus";
                break;

            case '\u222b':
                latexCmd = "\\symbolintegral";
                break;

            case '\u039e':
                latexCmd = "\\cxi";
                break;

            case '\u03c9':
                latexCmd = "\\omega";
                break;

            case '\u3008':
                latexCmd = "\\langle";
                break;

            case '\u3009':
                latexCmd = "\\rangle";
                break;

            case '\u25b3':
                latexCmd = "\\triangle";
                break;

            case '\u2205':
                latexCmd = "\\emptyset";
                break;

            // Unlisted characters pass through unchanged; for example, 'x' stays 'x' and '=' stays
            // '='.
            default:
                latexCmd = String.valueOf(ch);
                break;
        }

        // Any result holding a command is wrapped in its own group, so '<' becomes {\lt} and
        // cannot merge with letters that follow. Plain characters and the empty result for a
        // backslash stay unwrapped.
        if (latexCmd.contains("\\"))
            return "{" + latexCmd + "}";

        return latexCmd;
    }

    /**
     * Number of inputs a complex kind takes: 2 for fractions, nth roots, sums, integrals, the
     * division layouts and over or under text; 3 for combined scripts and mixed fractions; 4 for
     * matrices; 0 for closing brackets; 1 for the rest. It is exposed through getArgCount, while
     * the layout helpers here work from the actual size of the input list.
     */
    private int argumentCount(Object input) throws UnsupportedEqLabelFormatException {
        int argCount;
        SymbolType complexSymbol = (SymbolType) input;

        // A null kind is reported as unsupported here; any object that is not a SymbolType has
        // already thrown ClassCastException on the cast above.
        if (complexSymbol == null)
            throw new UnsupportedEqLabelFormatException("Complex symbol input is null!");

        switch (complexSymbol) {
            case FRACTION:
            case FRACTION_SMALL_FONT:
            case NTH_ROOT:
            case INTEGRAL:
            case INTEGRAL_WITH_LIMITS:
            case SUMMATION:
            case SUMMATION_WITH_LIMITS:
            case SYNTHETIC_DIVISION:
            case COS_I_SIN:
            case LONG_DIVISION:
            case UNDER_TEXT:
            case OVER_TEXT:
                argCount = 2;
                break;

            case SUPER_SUB_SCRIPT:
            case MIXED_FRACTION:
                argCount = 3;
                break;

            case DETERMINANT:
            case MATRIX:
            case SUB_MATRIX:
            case SUB_DETERMINANT:
                argCount = 4;
                break;

            // Closing brackets take no input of their own; closeGroup builds their argument from
            // text already in output.
            case CLOSE_BRACKET:
            case CLOSE_SQUARE_BRACKET:
            case CLOSE_CURLY_BRACKET:
                argCount = 0;
                break;

            //1 Argument
            case SUPER_SCRIPT:
            case SUB_SCRIPT:
            case SQUARE_ROOT:
            case OVER_LINE:
            case DOUBLE_OVER_LINE:
            case UNIT_VECTOR:
            case PRIME:
            case DOUBLE_PRIME:
            case TRIPLE_PRIME:
            case ABSOLUTE:
            case UNDER_LEFT_ARROW:
            case UNDER_RIGHT_ARROW:
            case UNDER_DOUBLE_ARROW:
            case ABOVE_LEFT_ARROW:
            case ABOVE_RIGHT_ARROW:
            case ABOVE_LEFT_RIGHT_ARROW:
            case LEFT_SQUARE_BRACKET:
            case RIGHT_SQUARE_BRACKET:
            case SQUARE_BRACKET:
            case LEFT_PARENTHESIS:
            case RIGHT_PARENTHESIS:
            case PARENTHESIS:
            case LEFT_CURLY_BRACE:
            case RIGHT_CURLY_BRACE:
            case CURLY_BRACE:
            case C_NUM:
            case CURR:
            case LEFT_NORM_BAR:
            case RIGHT_NORM_BAR:
            case NORM_BAR:
            case ITALIC_FORMAT:
            case BOLD_FORMAT:
            case UNDER_LINE:
            case DOUBLE_UNDER_LINE:
            case OPEN_BRACKET:
            case OPEN_SQUARE_BRACKET:
            case OPEN_CURLY_BRACKET:
            case LEFT_ABSOLUTE:
            case RIGHT_ABSOLUTE:
            case TEXT_ENTRY_INTERACTION:
            case CURRENT_TEXT_ENTRY_INTERACTION:
            case OUTPUT_TEXT_ENTRY_INTERACTION:
            case SIDOT:
                argCount = 1;
                break;

            default:
                throw new UnsupportedEqLabelFormatException("Unsupported complex symbol is found!");
        }

        return argCount;
    }

    /**
     * Writes the command, then a group holding the command again with the braced inputs, so a
     * double overline over x becomes \overline{\overline{x}}.
     */
    private void appendGroupedCommand(BlockSymbol complexSymbol, java.util.List<String> args) throws UnsupportedEqLabelFormatException {
        output.append(complexTypeToLatex(complexSymbol.symbol));
        output.append("{");
        output.append(complexTypeToLatex(complexSymbol.symbol));
        appendArguments(args);
        output.append("}");
    }

    // Formats the last argument as a currency amount with thousands separators
    private void appendCurrencyNumber(List<String> args) {
        // The loop leaves amount holding the last input only; with an empty list it stays null and
        // nothing is written.
        String amount = null;
        for (int i = 0; i < args.size(); i++) {
            amount = args.get(i);
        }

        // The pattern groups digits in threes and keeps no fraction digits, so a decimal amount is
        // rounded; the grouping separator comes from the default locale.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        if (amount != null) {
            // Every character other than digits and '.' is dropped before parsing, so
            // '$1,234,567.5' is read as 1234567.5 and formatted as 1,234,568 under DecimalFormat's
            // default half-even rounding. If nothing numeric is left, Double.valueOf throws
            // NumberFormatException, which appendParsed catches and logs.
            String formatted = formatter.format(Double.valueOf(amount.replaceAll("[^\\d.]", "")));
            // clear() empties the list object that was passed in, and the local name is then
            // rebound to a one-element list that only this method sees.
            args.clear();
            args = Collections.singletonList("$" + formatted);
        }

        // The formatted text is parsed again like any other input, so the dollar sign and commas
        // go through the parser and charToLatex.
        appendTokens(args);
    }

    /**
     * Each token goes through its own appendParsed call, so an opening bracket in one token is
     * dropped at the end of that call and cannot be closed by a later token.
     */
    private void appendTokens(List<String> tokens) {
        for (int i = 0; i < tokens.size(); i++) {
            appendParsed(tokens.get(i));
        }
    }

    /**
     * Lays inputs out two per row: after an even index it writes '&' to move to the second column,
     * and after an odd index a row break. Four inputs a, b, c, d give
     * \begin{bmatrix}{a}&{b}\\{c}&{d}\end{bmatrix}; no separator follows the last input.
     */
    private void appendMatrix(BlockSymbol complexSymbol, List<String> args) throws UnsupportedEqLabelFormatException {
        output.append(complexTypeToLatex(complexSymbol.symbol));

        for (int i = 0; i < args.size(); i++) {
            String arg = args.get(i);
            output.append("{");
            appendParsed(arg);
            output.append("}");

            if (i < (args.size() - 1)) {
                String sequence = (i % 2 == 0) ? "&" : "\\\\";
                output.append(sequence);
            }
        }


        // Any kind other than MATRIX ends with the vmatrix environment.
        if (complexSymbol.symbol == SymbolType.MATRIX) {
            output.append("\\end{bmatrix}");
        } else {
            output.append("\\end{vmatrix}");
        }
    }

    /**
     * Walks the inputs from last to first and brackets them by count-down position: even positions
     * get square brackets and odd ones braces. With two inputs the second becomes the index, so r,
     * n give \sqrt[n]{r}.
     */
    private void appendNthRoot(BlockSymbol complexSymbol, List<String> args) throws UnsupportedEqLabelFormatException {
        output.append(complexTypeToLatex(complexSymbol.symbol));

        for (int i = args.size(); i > 0; i--) {
            String arg = args.get(i - 1);

            output.append((i % 2 == 0) ? "[" : "{");
            appendParsed(arg);
            output.append((i % 2 == 0) ? "]" : "}");
        }
    }

    /**
     * Wraps each input in its own group, parsing it recursively so nested markup is rendered
     * inside the braces.
     */
    private void appendArguments(List<String> args) {
        int count = args.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String arg = args.get(i);
                output.append("{");
                appendParsed(arg);
                output.append("}");
            }
        } else {
            //Empty argument, so placehold it
            output.append("{");
            output.append("}");
        }
    }

    /**
     * Writes the whole part as a plain group and puts the fraction command before the second
     * input, so w, n, d give {w}\frac{n}{d}. With fewer than two inputs no fraction command
     * appears.
     */
    private void appendMixedFraction(List<String> args) throws UnsupportedEqLabelFormatException {
        int count = args.size();

        for (int i = 0; i < count; i++) {
            String arg = args.get(i);

            if (i == 1)
                output.append(complexTypeToLatex(SymbolType.FRACTION));

            output.append("{");
            appendParsed(arg);
            output.append("}");
        }
    }

    /**
     * Chooses the layout for a COMPLEX block from its SymbolType. Kinds without a dedicated helper
     * fall to the default, which writes the command followed by each input in braces; NONE there
     * throws from complexTypeToLatex.
     */
    private void appendComplexSymbol(BlockSymbol complexSymbol) throws UnsupportedEqLabelFormatException {
        List<String> args = complexSymbol.getInputs();

        switch ((SymbolType) complexSymbol.symbol) {
            case NTH_ROOT:
                appendNthRoot(complexSymbol, args);
                break;

            case PRIME:
            case DOUBLE_PRIME:
            case TRIPLE_PRIME:
                appendPostfixCommand(complexSymbol, args);
                break;

            case SUPER_SUB_SCRIPT:
                appendSuperSub(args);
                break;

            case DOUBLE_OVER_LINE:
            case DOUBLE_UNDER_LINE:
                appendGroupedCommand(complexSymbol, args);
                break;

            case RIGHT_SQUARE_BRACKET:
            case RIGHT_PARENTHESIS:
            case RIGHT_CURLY_BRACE:
                appendBraceBlock(complexSymbol, args);
                break;

            case SQUARE_BRACKET:
            case PARENTHESIS:
                appendBracketPair(complexSymbol, args);
                break;

            case CURLY_BRACE:
                appendCurlyBlock(args);
                break;

            case SUMMATION:
            case INTEGRAL:
                appendScripts(complexSymbol, args);
                break;

            case MATRIX:
            case DETERMINANT:
                appendMatrix(complexSymbol, args);
                break;

            case SUB_MATRIX:
            case SUB_DETERMINANT:
                appendAlignedRows(args);
                break;

            case C_NUM:
                appendCurrencyNumber(args);
                break;

            case SYNTHETIC_DIVISION:
            case LONG_DIVISION:
                appendReversedArgs(complexSymbol, args);
                break;

            case ITALIC_FORMAT:
            case BOLD_FORMAT:
                appendTokens(args);
                break;

            case TEXT_ENTRY_INTERACTION:
            case CURRENT_TEXT_ENTRY_INTERACTION:
            case OUTPUT_TEXT_ENTRY_INTERACTION:
                appendTextEntry(complexSymbol, args);
                break;

            // The opener's command is pushed before writing, so a later closing bracket in the
            // same appendParsed call can find this text in output and rewrite what followed it.
            case OPEN_BRACKET:
            case OPEN_SQUARE_BRACKET:
            case OPEN_CURLY_BRACKET:
                pendingNames.add(complexTypeToLatex(complexSymbol.symbol));
                appendCommandArguments(complexSymbol, args);
                break;

            // Closers take no inputs; closeGroup rewrites text already written.
            case CLOSE_BRACKET:
            case CLOSE_SQUARE_BRACKET:
            case CLOSE_CURLY_BRACKET:
                closeGroup(complexSymbol);
                break;

            case MIXED_FRACTION:
                appendMixedFraction(args);
                break;

            default:
                appendCommandArguments(complexSymbol, args);
                break;
        }
    }

    /**
     * Default layout: SUPER_SCRIPT with input 2 gives ^{2}, FRACTION with a and b gives
     * \frac{a}{b}, and no inputs give the command followed by {}.
     */
    private void appendCommandArguments(BlockSymbol complexSymbol, List<String> args) throws UnsupportedEqLabelFormatException {
        output.append(complexTypeToLatex(complexSymbol.symbol));
        appendArguments(args);
    }

    /**
     * Primes follow their input, so f gives {f}\prime.
     */
    private void appendPostfixCommand(BlockSymbol complexSymbol, List<String> args) throws UnsupportedEqLabelFormatException {
        appendArguments(args);
        output.append(complexTypeToLatex(complexSymbol.symbol));
    }

    /**
     * The first input is written bare as the base, the second as a superscript group and the third
     * as a subscript group, so x, 2, i give x^{2}_{i}. Inputs after the third are written bare.
     */
    private void appendSuperSub(List<String> args) throws UnsupportedEqLabelFormatException {
        int size = args.size();

        for (int i = 0; i < size; i++) {
            String arg = args.get(i);

            if (i == 1) {
                output.append(complexTypeToLatex(SymbolType.SUPER_SCRIPT));
                output.append("{");
            } else if (i == 2) {
                output.append(complexTypeToLatex(SymbolType.SUB_SCRIPT));
                output.append("{");
            }

            appendParsed(arg);

            if (i == 1 || i == 2) {
                output.append("}");
            }
        }
    }

    /**
     * A right curly brace puts its command before the inputs; right square brackets and right
     * parentheses put theirs after, so a right parenthesis around x gives {x}).
     */
    private void appendBraceBlock(BlockSymbol complexSymbol, List<String> args) throws UnsupportedEqLabelFormatException {
        if (complexSymbol.symbol == SymbolType.RIGHT_CURLY_BRACE)
            output.append(complexTypeToLatex(complexSymbol.symbol));

        appendArguments(args);

        if (complexSymbol.symbol != SymbolType.RIGHT_CURLY_BRACE)
            output.append(complexTypeToLatex(complexSymbol.symbol));
    }

    /**
     * Surrounds the inputs with the left and right commands of the pair: a parenthesis pair around
     * x gives ({x}), and a square pair gives \lbrack{x}\rbrack.
     */
    private void appendBracketPair(BlockSymbol complexSymbol, List<String> args) throws UnsupportedEqLabelFormatException {
        if (complexSymbol.symbol == SymbolType.SQUARE_BRACKET)
            output.append(complexTypeToLatex(SymbolType.LEFT_SQUARE_BRACKET));
        else if (complexSymbol.symbol == SymbolType.PARENTHESIS)
            output.append(complexTypeToLatex(SymbolType.LEFT_PARENTHESIS));
        else if (complexSymbol.symbol == SymbolType.CURLY_BRACE)
            output.append(complexTypeToLatex(SymbolType.LEFT_CURLY_BRACE));
        else if (complexSymbol.symbol == SymbolType.NORM_BAR)
            output.append(complexTypeToLatex(SymbolType.LEFT_NORM_BAR));

        appendArguments(args);

        if (complexSymbol.symbol == SymbolType.SQUARE_BRACKET)
            output.append(complexTypeToLatex(SymbolType.RIGHT_SQUARE_BRACKET));
        else if (complexSymbol.symbol == SymbolType.PARENTHESIS)
            output.append(complexTypeToLatex(SymbolType.RIGHT_PARENTHESIS));
        else if (complexSymbol.symbol == SymbolType.CURLY_BRACE)
            output.append(complexTypeToLatex(SymbolType.RIGHT_CURLY_BRACE));
        else if (complexSymbol.symbol == SymbolType.NORM_BAR)
            output.append(complexTypeToLatex(SymbolType.RIGHT_NORM_BAR));
    }

    /**
     * Writes the opening curly command, then a group that starts with the closing curly command
     * followed by the inputs, the same opener-then-nested-closer order closeGroup produces when
     * the two brackets arrive separately.
     */
    private void appendCurlyBlock(List<String> args) throws UnsupportedEqLabelFormatException {
        output.append(complexTypeToLatex(SymbolType.OPEN_CURLY_BRACKET));
        output.append("{");
        output.append(complexTypeToLatex(SymbolType.CLOSE_CURLY_BRACKET));
        appendArguments(args);
        output.append("}");
        output.append("}");
    }

    /**
     * False for null or empty text; otherwise reports whether it contains an underscore.
     */
    private boolean hasUnderscore(String input) {
        if (TextUtils.isEmpty(input))
            return false;

        return input.contains("_");
    }

    /**
     * Text holding '_' is parsed again so the parser can treat the underscore as markup, while
     * other text is converted character by character. Empty text writes nothing. hasUnderscore is
     * called on a fresh builder, which serves only as a receiver because that method reads no
     * fields.
     */
    private void appendToken(Object token) {
        String tk = token.toString();
        if (TextUtils.isEmpty(tk))
            return;

        if (create().hasUnderscore(tk))
            appendParsed(tk);
        else
            appendChars(tk);
    }

    /**
     * Converts each character independently, so multi-character entities inside plain text are not
     * recognised here.
     */
    private void appendChars(CharSequence source) {
        int length = source.length();

        for (int i = 0; i < length; i++) {
            output.append(charToLatex(source.charAt(i)));
        }
    }

    /**
     * Joins inputs as {a}&{b}&{c}, without an environment or row breaks; an empty list writes
     * nothing.
     */
    private void appendAlignedRows(List<String> args) {
        int length = args.size();

        int index = 0;
        while (index < length) {
            String arg = args.get(index);
            output.append("{");
            appendParsed(arg);
            output.append("}");
            index++;

            if (index < length)
                output.append("&");
        }
    }

    /**
     * Writes the command and then the inputs from last to first, so a, b give \syndiv{b}{a}.
     */
    private void appendReversedArgs(BlockSymbol complexSymbol, List<String> args) throws UnsupportedEqLabelFormatException {
        output.append(complexTypeToLatex(complexSymbol.symbol));

        for (int i = args.size(); i > 0; i--) {
            String arg = args.get(i - 1);

            output.append("{");
            appendParsed(arg);
            output.append("}");
        }
    }

    /**
     * One input becomes a plain group after the command. Two or more become a lower limit, an
     * upper limit and an opened body group that needsClose closes after the next element; inputs
     * past the second are written bare between the limits and the body. No inputs write only the
     * command.
     */
    private void appendScripts(BlockSymbol complexSymbol, List<String> args) throws UnsupportedEqLabelFormatException {
        output.append(complexTypeToLatex(complexSymbol.symbol));
        int size = args.size();

        if (size == 1) {
            String arg = args.get(0);
            output.append("{");
            appendParsed(arg);
            output.append("}");
        } else if (size > 1) {
            for (int i = 0; i < size; i++) {
                String arg = args.get(i);

                // An empty limit keeps its group but omits the script mark, so an integral with
                // only an upper limit b writes \int{}^{b}{.
                if (i == 0) {
                    if (!TextUtils.isEmpty(arg))
                        output.append(complexTypeToLatex(SymbolType.SUB_SCRIPT));

                    output.append("{");
                } else if (i == 1) {
                    if (!TextUtils.isEmpty(arg))
                        output.append(complexTypeToLatex(SymbolType.SUPER_SCRIPT));

                    output.append("{");
                }

                appendParsed(arg);

                if (i == 0 || i == 1)
                    output.append("}");
            }

            // The body is left open here and appendParsed closes it after the next string or
            // symbol, so limits a and b followed by x end as \sum_{a}^{b}{x} when a, b and x
            // render as themselves.
            output.append("{");
            needsClose = true;
        }
    }

    /**
     * Closes the body group opened by appendScripts at most once; clearing the flag keeps later
     * elements from adding extra braces.
     */
    private void closePendingBrace() {
        if (needsClose) {
            output.append("}");
            needsClose = false;
        }
    }

    /**
     * All inputs are written back to back inside one group, without per-input braces; no inputs
     * give the command followed by {}.
     */
    private void appendTextEntry(BlockSymbol complexSymbol, List<String> args) throws UnsupportedEqLabelFormatException {
        output.append(complexTypeToLatex(complexSymbol.symbol));
        output.append("{");

        int size = args.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String arg = args.get(i);
                appendParsed(arg);
            }
        }

        output.append("}");
    }

    // Wraps the content written since the matching opening bracket in the closing command
    private void closeGroup(BlockSymbol complexSymbol) throws UnsupportedEqLabelFormatException {
        // Uses the most recent opener still pending. Its command text is found with lastIndexOf,
        // the one character after it (the '{' written by appendArguments) is kept, and everything
        // after that becomes the argument of the closing command, followed by one extra '}' that
        // closes the opener's group.
        String soFar = output.toString();
        String pendingCommand = !pendingNames.isEmpty() ? pendingNames.get(pendingNames.size() - 1) : "";

        if (!TextUtils.isEmpty(pendingCommand)) {
            int index = soFar.lastIndexOf(pendingCommand);
            String argument = soFar.substring(index + pendingCommand.length() + 1, soFar.length());
            String replacement = complexTypeToLatex(complexSymbol.symbol) + "{" + argument + "}";
            // Example: output '\openbracket{x}+y' closed by ')' becomes
            // '\openbracket{\closebracket{x}+y}', and the opener is then popped.
            output.replace(index + (pendingCommand.length() + 1), soFar.length(), replacement);
            if (!pendingNames.isEmpty())
                pendingNames.remove(pendingNames.size() - 1);

        } else {
            //Check where the last group starts
            if (soFar.contains("{") && soFar.contains("}")) {
                boolean lastIsOpening = false;

                // With no pending opener, the last brace decides where the closer starts. If the
                // text ends after a closed group, it starts after the unmatched '{' around that
                // group, and lastIsOpening is true. Otherwise it starts after the last '{'.
                int lastOpeningIndex = soFar.lastIndexOf("{");
                int lastClosingIndex = soFar.lastIndexOf("}");

                if (lastOpeningIndex > lastClosingIndex)
                    lastIsOpening = false;
                else
                    lastIsOpening = true;

                wrapTail(soFar, complexSymbol, lastIsOpening);
            } else {
                if (soFar.contains("{")) {
                    // Only '{' present: 'a{b' becomes 'a{\closebracket{b}'.
                    wrapTail(soFar, complexSymbol, false);
                } else {
                    // No '{' at all: the whole buffer becomes the closer's argument, so 'x+1'
                    // turns into '\closebracket{x+1}'. StringBuilder.replace clamps the end index
                    // to the current length, so passing the new, longer length replaces
                    // everything.
                    soFar = complexTypeToLatex(complexSymbol.symbol) + "{" + soFar + "}";
                    output.replace(0, soFar.length(), soFar);
                }
            }
        }
    }

    /**
     * Replaces the text after the chosen brace with the closing command applied to it. When
     * findOpeningBrace finds no unmatched '{' it returns -1, the +1 makes the start 0, and the
     * whole output is wrapped.
     */
    private void wrapTail(String soFar, BlockSymbol complexSymbol, boolean wrapFront) throws UnsupportedEqLabelFormatException {
        int beginIndex = wrapFront ? findOpeningBrace(soFar) : soFar.lastIndexOf("{");
        beginIndex += 1;
        String argument = soFar.substring(beginIndex, soFar.length());
        String replacement = complexTypeToLatex(complexSymbol.symbol) + "{" + argument + "}";
        output.replace(beginIndex, soFar.length(), replacement);
    }

    private boolean isPadded() {
        return padded;
    }

    /**
     * Affects only later appendParsed calls, which pass the flag to the parser each time and use
     * it for trigonometric spacing.
     */
    public void setPadded(boolean padded) {
        this.padded = padded;
    }

    /**
     * Parses inputStr and appends the rendering of every element in order. It is called
     * recursively for each argument and catches any exception, so a failure inside one argument
     * still lets the rest of the enclosing symbol be written; text appended before a failure stays
     * in output.
     */
    public void appendParsed(String inputStr) {
        int pendingAtStart = pendingNames.size();
        try {
            // The parser's complex mode is set again on every call, including the recursive ones,
            // from this builder's padded flag.
            EquationLabelParser.getInstance().setComplexMode(isPadded());
            List<Object> symbols = EquationLabelParser.getInstance().parse(inputStr);

            for (Object objSymbol : symbols) {
                // A plain string closes a pending summation or integral body right after it is
                // written.
                if (objSymbol instanceof String) {
                    String str = (String) objSymbol;
                    appendToken(str);
                    closePendingBrace();
                    continue;
                }

                if (objSymbol instanceof BlockSymbol) {
                    // The pending flag is saved and cleared before the symbol is written, so
                    // appendParsed calls made for the symbol's own arguments do not close the body
                    // early. The saved value then adds the '}' once the whole symbol is written. A
                    // summation with limits as the symbol sets the flag again for the element
                    // after it.
                    boolean closeAfter = needsClose;
                    needsClose = false;
                    appendBlockSymbol((BlockSymbol) objSymbol);
                    if (closeAfter)
                        output.append("}");
                }
            }

        } catch (Exception e) {
            // The remaining elements of this call are skipped, and the message is logged through
            // java.util.logging at WARNING level.
            Logger.getLogger(TAG).warning(e.getMessage());
        }
        // Closes a body left open when the sum or integral was the last element or when an
        // exception stopped the loop.
        closePendingBrace();

        // Openers added during this call are dropped at its end, while those of enclosing calls
        // stay. An opener without a closer therefore never carries over to later input.
        if (pendingNames.size() > pendingAtStart)
            pendingNames.subList(pendingAtStart, pendingNames.size()).clear();
    }

    /**
     * Writes one parsed symbol according to its BlockType. Table-mapped kinds are wrapped in
     * braces so the command forms one group, NONE is copied verbatim, and COMPLEX goes to
     * appendComplexSymbol.
     */
    private void appendBlockSymbol(BlockSymbol blockSymbol) throws UnsupportedEqLabelFormatException {

        switch (blockSymbol.type) {
            case TRIGONOMETRY:
                // Padded mode adds a space on each side of the name inside the group.
                if(isPadded()){
                    output.append("{ ").append(String.valueOf(blockSymbol.symbol).toLowerCase()).append(" }");
                }else{
                    output.append("{").append(String.valueOf(blockSymbol.symbol).toLowerCase()).append("}");
                }
                break;

            case BASIC:
                output.append("{").append(basicSymbolToLatex(blockSymbol.symbol)).append("}");
                break;

            case ADVANCED:
                output.append("{").append(advancedSymbolToLatex(blockSymbol.symbol)).append("}");
                break;

            case COMPLEX:
                appendComplexSymbol(blockSymbol);
                break;

            case GREEK:
                output.append("{").append(greekToLatex(blockSymbol.symbol)).append("}");
                break;

            case NONE:
                output.append(String.valueOf(blockSymbol.symbol));
                break;

            case CURRENCY:
                output.append("{").append(currencyToLatex(blockSymbol.symbol)).append("}");
                break;

            case TYPE_FACE:
                // Typeface markers produce their command followed by an empty group, for example
                // \ariesbold{}.
                output.append(typeFaceToLatex(blockSymbol.symbol)).append("{").append("}");
                break;

            // Every BlockType constant has a case above; a null type throws NullPointerException
            // at the switch instead of reaching here.
            default:
                throw new UnsupportedEqLabelFormatException("Unsupported block symbol type found!");
        }
    }

    /**
     * Upper-cases input and resolves it through toSymbolType, passing inputStr and index on for
     * the root check.
     */
    public SymbolType getComplexSymbol(String input, CharSequence inputStr, int index) {
        String key = input.toUpperCase();
        SymbolType complexSymbol = toSymbolType(key, inputStr, index);

        return complexSymbol;
    }

    /**
     * Public access to classify.
     */
    public BlockType getBBlock(String input) {
        BlockType block = classify(input);
        return block;
    }

    /**
     * Public access to argumentCount, with the same exceptions for null or unsupported kinds.
     */
    public int getArgCount(Object complexSymbol) throws UnsupportedEqLabelFormatException {

        int argCount = argumentCount(complexSymbol);
        return argCount;
    }

    /**
     * Each call returns an independent builder with empty output, no pending openers, no open body
     * and padding off.
     */
    public static LatexBuilder create() {
        return new LatexBuilder();
    }
}
