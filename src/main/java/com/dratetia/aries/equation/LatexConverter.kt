/*
 * Turns a LaTeX equation string into a label string that uses at-sign tags such as "@DIV" or
 * "@SUP" and entity names such as "&lt;". appendEquation asks the LatexParser singleton for
 * tokens. Plain string tokens are either parsed again or escaped one char at a time, and
 * BlockSymbol tokens are sent by their SymbolType to a writer that appends a char, a tag with
 * braced inputs, or a function call. Every writer, including the nested calls made for a symbol's
 * inputs, appends to one shared buffer, so callers append one or more equations and then call
 * takeLabel to read and reset it. The public lookup methods map symbol names to a SymbolType, a
 * code point or a SymbolKind, and the companion object holds a shared instance and a helper for
 * single special characters.
 */
package com.dratetia.aries.equation

import android.text.TextUtils
import com.dratetia.aries.editor.latex.BlockSymbol
import com.dratetia.aries.editor.latex.LatexParser
import com.dratetia.aries.mathlib.latex.exception.UnSupportedSymbolFormatException
import java.util.Collections
import java.util.Locale

/**
 * Each instance owns one mutable buffer, so it builds one label at a time, and recursive calls for
 * inputs write their text inline at the point where the recursion happens.
 */
class LatexConverter {

    /**
     * classify chooses the category by checking name lists in a fixed order, and appendSymbol uses
     * it to pick a writer. NONE is returned by classify for an unknown name, and appendSymbol
     * throws when it gets it.
     */
    enum class SymbolType {
        BASIC,
        ADVANCED,
        GREEK,
        TRIGONOMETRY,
        COMPLEX,
        CURRENCY,
        TYPE_FACE,
        NONE,
    }

    /**
     * toLatexTag gives the tag for each kind and getArgCount gives how many inputs it takes.
     * getArgCount's when has no else branch, so a value added here must also be listed there or
     * that method no longer compiles.
     */
    enum class SymbolKind {
        FRACTION,
        SQUARE_ROOT,
        NTH_ROOT,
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
        ABSOLUTE,
        DOUBLE_SUB_SCRIPT,
        SYNTHETIC_DIVISION,
        COS_I_SIN,
        LONG_DIVISION,
        NORM_BAR,
        LEFT_NORM_BAR,
        RIGHT_NORM_BAR,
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
        LEFT_ABSOLUTE,
        RIGHT_ABSOLUTE,
        TEXT_ENTRY_INTERACTION,
        CURRENT_TEXT_ENTRY_INTERACTION,
        OUTPUT_TEXT_ENTRY_INTERACTION,
        CORRECT_TEXT_ENTRY_INTERACTION,
        INCORRECT_TEXT_ENTRY_INTERACTION,
        CORRECT_ICON,
        INCORRECT_ICON,
        UNDER_TEXT,
        OVER_TEXT,
        SIDOT,
        FRACTION_SMALL_FONT,
        SKIP_FORMAT,
    }

    /**
     * Collects the label across every appendEquation call, and across the recursive calls made for
     * inputs, until takeLabel empties it.
     */
    private val output = StringBuilder()

    /**
     * Parses the whole string and appends each token in order. Strings and BlockSymbols are the
     * only token types accepted, and anything else throws UnSupportedSymbolFormatException, which
     * can leave a partly written label in the buffer. This method is reentrant: appendToken and
     * the symbol writers call it again for nested text, and the result lands in the same buffer.
     */
    fun appendEquation(latexEquation: String) {
        val equation = LatexParser.getInstance().parse(latexEquation)
        for (token in equation) {
            when (token) {
                is String -> appendToken(token)
                is BlockSymbol -> appendSymbol(token)
                else -> throw UnSupportedSymbolFormatException()
            }
        }
    }

    /**
     * Returns everything appended since the last reset and then clears the buffer, so a second
     * call with no appends in between returns an empty string. The buffer is reset only when the
     * text is non-empty, which gives the same result because an empty buffer has nothing to clear.
     */
    fun takeLabel(): String {
        val result = output.toString()
        if (!TextUtils.isEmpty(result)) {
            output.setLength(0)
        }
        return result
    }

    /**
     * Empty tokens add nothing. A token holding an underscore, a caret or a backslash is parsed
     * again as an equation, so "x^2" becomes a superscript structure. Any other token is escaped
     * char by char, so "a<b" is written as "a&lt;b".
     */
    private fun appendToken(token: Any) {
        val text = token.toString()
        if (TextUtils.isEmpty(text)) {
            return
        }

        // Checked on the shared companion instance, which reads no buffer, so this converter's own
        // output is not touched by the check.
        if (instance.containsLatexMarkup(text)) {
            appendEquation(text)
        } else {
            appendEscaped(text)
        }
    }

    /**
     * Only the seven handled types reach a writer, and NONE, or any other value, throws.
     */
    private fun appendSymbol(symbol: BlockSymbol) {
        when (symbol.type) {
            SymbolType.BASIC -> appendBasicSymbol(symbol)
            SymbolType.ADVANCED -> appendAdvancedSymbol(symbol)
            SymbolType.GREEK -> appendGreekSymbol(symbol)
            SymbolType.TRIGONOMETRY -> appendTrigonometrySymbol(symbol)
            SymbolType.COMPLEX -> appendComplexSymbol(symbol)
            SymbolType.CURRENCY -> appendCurrencySymbol(symbol)
            SymbolType.TYPE_FACE -> appendTypeFaceSymbol(symbol)
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Writes the function name in lowercase using the default locale, then its inputs in
     * parentheses. The inputs are joined with no separator, so "sin" with the input "x" gives
     * "sin(x)", and inputs "a" and "b" give "sin(ab)". Each input is cast to String and parsed, so
     * a non-string input throws.
     */
    private fun appendTrigonometrySymbol(symbol: BlockSymbol) {
        output.append(symbol.symbol.toString().lowercase(Locale.getDefault()))
        val args: List<*> = symbol.inputs
        output.append("(")
        for (arg in args) {
            appendEquation(arg as String)
        }
        output.append(")")
    }

    /**
     * The code point is appended as a raw char and is not passed through escapeChar, so the name
     * "alpha" becomes a bare Greek letter, while the same letter inside plain text is written as
     * "&alpha;".
     */
    private fun appendGreekSymbol(symbol: BlockSymbol) {
        output.append(getGreekCodePoint(symbol.symbol.toString()).toChar())
    }

    /**
     * Like the Greek writer, this appends the looked-up char without escaping. "neg" and
     * "rightharpoondown" share one code point, so the label cannot show which name was used.
     */
    private fun appendAdvancedSymbol(symbol: BlockSymbol) {
        output.append(getAdvancedCodePoint(symbol.symbol.toString()).toChar())
    }

    /**
     * Any name with no special case is written as the char for its code point, so "le" gives 8804
     * as one char. The basic names "{" and "}" end up as entities here, but literal braces inside
     * plain text are copied unchanged by escapeChar.
     */
    private fun appendBasicSymbol(symbol: BlockSymbol) {
        val basicInt = getBasicCodePoint(symbol.symbol.toString())
        // Three basic code points are not written as raw characters but as markup. A tilde becomes
        // "@TILDE", and braces become "&lbrace;" or "&rbrace;" so they are not read as grouping
        // braces in the label.
        if (basicInt == 8764) {
            output.append("@TILDE")
        } else if (basicInt == 123) {
            output.append("&lbrace;")
        } else if (basicInt == 125) {
            output.append("&rbrace;")
        } else {
            output.append(basicInt.toChar())
        }
    }

    private fun appendComplexSymbol(symbol: BlockSymbol) {
        // Closing bracket kinds write their tag after their inputs rather than before, so this
        // first tag is skipped for them.
        when (symbol.symbol) {
            SymbolKind.CLOSE_BRACKET,
                SymbolKind.CLOSE_SQUARE_BRACKET,
                SymbolKind.CLOSE_CURLY_BRACKET -> Unit
            else -> output.append(toLatexTag(symbol.symbol))
        }
        // A plain SUMMATION or INTEGRAL gets an empty group and its inputs follow with no closing
        // brace, so SUMMATION with the input "x" gives "@SUM{}x". Bracket kinds open no group at
        // all.
        when (symbol.symbol) {
            SymbolKind.SUMMATION, SymbolKind.INTEGRAL -> output.append("{}")
            SymbolKind.OPEN_BRACKET,
                SymbolKind.CLOSE_BRACKET,
                SymbolKind.OPEN_SQUARE_BRACKET,
                SymbolKind.CLOSE_SQUARE_BRACKET,
                SymbolKind.OPEN_CURLY_BRACKET,
                SymbolKind.CLOSE_CURLY_BRACKET -> Unit
            else -> output.append("{")
        }

        // Matrix and determinant inputs are grouped pairwise in braces
        val useDenominator = symbol.symbol == SymbolKind.MATRIX || symbol.symbol == SymbolKind.DETERMINANT
        // For these three kinds, the list returned by symbol.inputs is reversed in place before
        // the inputs are read below.
        if (symbol.symbol == SymbolKind.NTH_ROOT ||
            symbol.symbol == SymbolKind.SYNTHETIC_DIVISION ||
            symbol.symbol == SymbolKind.LONG_DIVISION
        ) {
            Collections.reverse(symbol.inputs)
        }

        // This count is used only to decide whether ';' separators are written. How many inputs
        // are read depends on the list size and on hasLimits.
        val argCount = instance.getArgCount(symbol.symbol)

        val inputs = symbol.inputs

        // The last input of a symbol with limits is written after the closing brace
        val inputCount = if (hasLimits(symbol.symbol as SymbolKind)) inputs.size - 1 else inputs.size
        // Reads exactly three inputs, so a shorter list throws an index error. With inputs "a",
        // "b" and "c", this writes "@SUB{a}b@SUB{c}", because the "@SUB{" prefix comes from the
        // earlier steps.
        if (symbol.symbol == SymbolKind.DOUBLE_SUB_SCRIPT) {
            val superScriptInputs = inputs[0]
            appendEquation(superScriptInputs as String)
            output.append("}")

            val subScriptInputs = inputs[1]
            appendEquation(subScriptInputs as String)
            output.append("@SUB{")

            val scriptInputs = inputs[2]
            appendEquation(scriptInputs as String)
            output.append("}")

        } else {
            // For kinds with limits, this loop writes only the first size-1 inputs, and the
            // remaining one is written by the branch at the end.
            for (i in 0 until inputCount) {
                val arg = inputs[i]

                // For MATRIX and DETERMINANT, an even index opens a brace and the next odd index
                // closes it, so inputs are grouped in pairs. Inputs "a", "b", "c" and "d" give
                // "@MATX{{a;b};{c;d}}".
                if (useDenominator && i and 1 == 0) {
                    output.append("{")
                }

                appendEquation(arg as String)

                if (useDenominator && i and 1 != 0) {
                    output.append("}")
                }

                // Inputs are separated only when the kind takes more than one, and never after the
                // last one. A one-input kind given several inputs writes them run together.
                if (argCount > 1 && i != inputCount - 1) {
                    output.append(";")
                }
            }
            // Here the closing bracket tags are written after their inputs, so CLOSE_BRACKET with
            // the input "x" gives "x)", while OPEN_BRACKET gives "(x".
            when (symbol.symbol) {
                SymbolKind.CLOSE_BRACKET,
                    SymbolKind.CLOSE_SQUARE_BRACKET,
                    SymbolKind.CLOSE_CURLY_BRACKET -> output.append(toLatexTag(symbol.symbol))

                else -> Unit
            }
            // This matches the "{" opened earlier, so the kinds excluded here are the same ones
            // that opened no brace or opened the self-closed "{}".
            when (symbol.symbol) {
                SymbolKind.SUMMATION,
                    SymbolKind.INTEGRAL,
                    SymbolKind.OPEN_BRACKET,
                    SymbolKind.CLOSE_BRACKET,
                    SymbolKind.OPEN_SQUARE_BRACKET,
                    SymbolKind.CLOSE_SQUARE_BRACKET,
                    SymbolKind.OPEN_CURLY_BRACKET,
                    SymbolKind.CLOSE_CURLY_BRACKET -> Unit
                else -> output.append("}")
            }

            // For a limits kind, inputs[2] comes after the closing brace. SUMMATION_WITH_LIMITS
            // with inputs "a", "b" and "c" gives "@SUM{a;b}c".
            if (hasLimits(symbol.symbol as SymbolKind)) {
                val scriptInput = inputs[2]
                appendEquation(scriptInput as String)
            }
        }
    }

    private fun appendCurrencySymbol(symbol: BlockSymbol) {
        output.append(getCurrencyCodePoint(symbol.symbol.toString()).toChar())
    }

    /**
     * The symbol's inputs are not read either, so whatever they hold is dropped from the label.
     */
    private fun appendTypeFaceSymbol(symbol: BlockSymbol) {
        // Type faces produce no output
        output.append("")
    }

    /**
     * Only plain-text tokens pass through here. Chars that come from symbol lookups are appended
     * directly by their writers.
     */
    private fun appendEscaped(value: CharSequence) {
        for (i in 0 until value.length) {
            output.append(escapeChar(value[i]))
        }
    }

    /**
     * Both checks in appendComplexSymbol rely on this: one shortens the loop by one input, and the
     * other writes inputs[2] after the group.
     */
    private fun hasLimits(symbol: SymbolKind): Boolean {
        return symbol === SymbolKind.SUMMATION_WITH_LIMITS || symbol === SymbolKind.INTEGRAL_WITH_LIMITS
    }

    /**
     * The lists are tried in the order shown and the first match wins. For example, "correcticon"
     * is classified as GREEK even though toSymbolKind also maps it. An empty name throws, and a
     * name found in no list gives NONE.
     */
    fun classify(symbol: String): SymbolType {
        requireNonEmpty(symbol)
        return when {
            isBasicSymbol(symbol) -> SymbolType.BASIC
            isAdvancedSymbol(symbol) -> SymbolType.ADVANCED
            isGreekSymbol(symbol) -> SymbolType.GREEK
            isTrigonometrySymbol(symbol) -> SymbolType.TRIGONOMETRY
            isComplexSymbol(symbol) -> SymbolType.COMPLEX
            isCurrencySymbol(symbol) -> SymbolType.CURRENCY
            isTypeFaceSymbol(symbol) -> SymbolType.TYPE_FACE
            else -> SymbolType.NONE
        }
    }

    /**
     * Returns true when the string contains an underscore, a caret or a backslash. This is what
     * decides whether appendToken parses a token again or escapes it. Every string escapeSpecial
     * returns for its five special inputs contains a backslash, so this method returns true for
     * all of them.
     */
    fun containsLatexMarkup(input: String): Boolean {
        return !TextUtils.isEmpty(input) && (input.contains("_") || input.contains("^") || input.contains("\\"))

    }

    /**
     * The parameter cannot be null in Kotlin, so only the empty string reaches the throw here.
     */
    private fun requireNonEmpty(symbol: String) {
        if (TextUtils.isEmpty(symbol)) {
            throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Each name accepted here must also appear in getAdvancedCodePoint, because
     * appendAdvancedSymbol looks it up there and unknown names throw.
     */
    private fun isAdvancedSymbol(symbol: String?): Boolean {
        return symbol == "cup" ||
                symbol == "cap" ||
                symbol == "emptyset" ||
                symbol == "triangle" ||
                symbol == "Delta" ||
                symbol == "angle" ||
                symbol == "partial" ||
                symbol == "in" ||
                symbol == "notin" ||
                symbol == "propsubset" ||
                symbol == "npropsubset" ||
                symbol == "subset" ||
                symbol == "nsubset" ||
                symbol == "nabla" ||
                symbol == "rightharpoondown" ||
                symbol == "sim" ||
                symbol == "land" ||
                symbol == "lor" ||
                symbol == "neg" ||
                symbol == "leftarrow" ||
                symbol == "rightarrow" ||
                symbol == "leftrightarrow" ||
                symbol == "forall" ||
                symbol == "exists" ||
                symbol == "prime" ||
                symbol == "contourintegral" ||
                symbol == "ldquotation" ||
                symbol == "rdquotation" ||
                symbol == "supset" ||
                symbol == "supseteq" ||
                symbol == "symbolintegral"
    }

    /**
     * This must stay in step with getBasicCodePoint. Because this list is checked first in
     * classify, a name added here takes priority over the same name in any later list.
     */
    private fun isBasicSymbol(symbol: String?): Boolean {
        return symbol == "lt" ||
                symbol == "le" ||
                symbol == "gt" ||
                symbol == "ge" ||
                symbol == "infty" ||
                symbol == "pm" ||
                symbol == "mid" ||
                symbol == "div" ||
                symbol == "times" ||
                symbol == "ast" ||
                symbol == "bullet" ||
                symbol == "ldots" ||
                symbol == "ne" ||
                symbol == "approx" ||
                symbol == "oplus" ||
                symbol == "otimes" ||
                symbol == "circ" ||
                symbol == "langle" ||
                symbol == "rangle" ||
                symbol == "{" ||
                symbol == "}" ||
                symbol == "lbrack" ||
                symbol == "rbrack" ||
                symbol == "deg" ||
                symbol == "&" ||
                symbol == "%" ||
                symbol == "$" ||
                symbol == "backslash" ||
                symbol == "underscore" ||
                symbol == "circumflex" ||
                symbol == "uparrow" ||
                symbol == "downarrow" ||
                symbol == "drightarrow" ||
                symbol == "cong" ||
                symbol == "equiv" ||
                symbol == "symbolsqrt" ||
                symbol == "precedes" ||
                symbol == "follows" ||
                symbol == "multiplydot" ||
                symbol == "longdash"
    }

    /**
     * Names accepted here are converted with toSymbolKind. A name listed here but missing there
     * would throw during conversion.
     */
    private fun isComplexSymbol(symbol: String?): Boolean {
        return symbol == "_" ||
                symbol == "^" ||
                symbol == "frac" ||
                symbol == "sqrt" ||
                symbol == "int" ||
                symbol == "sum" ||
                symbol == "overline" ||
                symbol == "widehat" ||
                symbol == "int_" ||
                symbol == "sum_" ||
                symbol == "abs" ||
                symbol == "begin" ||
                symbol == "doubSub" ||
                symbol == "syndiv" ||
                symbol == "cis" ||
                symbol == "ldiv" ||
                symbol == "vert" ||
                symbol == "lvert" ||
                symbol == "rvert" ||
                symbol == "skip" ||
                symbol == "underline" ||
                symbol == "openbracket" ||
                symbol == "closebracket" ||
                symbol == "opensquarebracket" ||
                symbol == "closesquarebracket" ||
                symbol == "opencurlybracket" ||
                symbol == "closecurlybracket" ||
                symbol == "leftabs" ||
                symbol == "rightabs" ||
                symbol == "textentryinteraction" ||
                symbol == "currenttextentryinteraction" ||
                symbol == "outputtextentryinteraction" ||
                symbol == "correcttextentryinteraction" ||
                symbol == "incorrecttextentryinteraction" ||
                symbol == "undertext" ||
                symbol == "overtext" ||
                symbol == "sidot" ||
                symbol == "fracsm"
    }

    /**
     * This must stay in step with getCurrencyCodePoint, which throws on any name not listed here.
     */
    private fun isCurrencySymbol(symbol: String): Boolean {
        return symbol == "cent" ||
                symbol == "euro" ||
                symbol == "pound" ||
                symbol == "yen"
    }

    /**
     * This list also holds "correcticon" and "incorrecticon", so classify sends those two names to
     * the Greek writer rather than the complex one.
     */
    private fun isGreekSymbol(symbol: String): Boolean {
        return symbol == "alpha" || symbol == "beta" || symbol == "gamma" ||
                symbol == "delta" || symbol == "epsilon" || symbol == "eta" ||
                symbol == "theta" || symbol == "lambda" || symbol == "mu" ||
                symbol == "rho" || symbol == "sigma" || symbol == "pi" ||
                symbol == "tau" || symbol == "phi" || symbol == "chi" ||
                symbol == "psi" ||
                symbol == "omega" ||
                symbol == "Gamma" ||
                symbol == "Lambda" ||
                symbol == "Omega" ||
                symbol == "Phi" ||
                symbol == "Pi" ||
                symbol == "Psi" ||
                symbol == "Sigma" ||
                symbol == "Theta" ||
                symbol == "iota" ||
                symbol == "kappa" ||
                symbol == "nu" ||
                symbol == "omicron" ||
                symbol == "varphi" ||
                symbol == "varpi" ||
                symbol == "varsigma" ||
                symbol == "correcticon" ||
                symbol == "incorrecticon" ||
                symbol == "zeta" ||
                symbol == "upsi" ||
                symbol == "thetav" ||
                symbol == "cxi"
    }

    /**
     * A name matched here is lowercased and written out by appendTrigonometrySymbol, so the name
     * itself becomes the label text.
     */
    private fun isTrigonometrySymbol(symbol: String): Boolean {
        return symbol == "sin" || symbol == "cos" || symbol == "tan" || symbol == "csc" || symbol == "sec" ||
                symbol == "cot" || symbol == "sinh" || symbol == "cosh" || symbol == "tanh" ||
                symbol == "csch" || symbol == "sech" || symbol == "coth" || symbol == "arcsin" ||
                symbol == "arccos" || symbol == "arctan" || symbol == "arccsc" || symbol == "arcsec" ||
                symbol == "arccot" || symbol == "exp" || symbol == "ln"
    }

    /**
     * Names matched here produce no output, because appendTypeFaceSymbol writes nothing.
     */
    private fun isTypeFaceSymbol(symbol: String): Boolean {
        return symbol == "ariesitalic" || symbol == "ariesbold"
    }

    /**
     * Returns the Unicode code point for a basic name, and empty or unknown names throw.
     * appendBasicSymbol turns the result into a single char, except for its special cases.
     */
    fun getBasicCodePoint(symbol: String): Int {
        requireNonEmpty(symbol)
        return when (symbol) {
            "lt" -> 60
            "le" -> 8804
            "gt" -> 62
            "ge" -> 8805
            "infty" -> 8734
            "pm" -> 177
            "mid" -> 124
            "div" -> 247
            "times" -> 215
            "ast" -> 42
            "bullet" -> 8226
            "ldots" -> 8230
            "ne" -> 8800
            "approx" -> 8776
            "oplus" -> 8853
            "otimes" -> 8855
            "circ" -> 8728
            "langle" -> 12296
            "rangle" -> 12297
            "&" -> 38
            "{" -> 123
            "}" -> 125
            "lbrack" -> 91
            "rbrack" -> 93
            "deg" -> 176
            "%" -> 37
            "$" -> 36
            "backslash" -> 92
            "underscore" -> 95
            "circumflex" -> 94
            "uparrow" -> 8593
            "downarrow" -> 8595
            "drightarrow" -> 8658
            "cong" -> 8773

            "equiv" -> 8801

            "symbolsqrt" -> -3
            "precedes" -> 8826
            "follows" -> 8827
            "multiplydot" -> 8729
            "longdash" -> 8212
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Returns the code point for an advanced name, and empty or unknown names throw. Two names in
     * this table share a value.
     */
    fun getAdvancedCodePoint(symbol: String): Int {
        requireNonEmpty(symbol)
        return when (symbol) {
            "cup" -> 8746
            "cap" -> 8745
            "emptyset" -> 8709
            "triangle" -> 9651
            "angle" -> 8736
            "Delta" -> 8710
            "partial" -> 8706
            "in" -> 8712
            "notin" -> 8713
            "propsubset" -> 8834
            "npropsubset" -> 8836
            "supset" -> 8835
            "supseteq" -> 8839
            "subset" -> 8838
            "nsubset" -> 8840
            "nabla" -> 8711
            "rightharpoondown" -> 172
            "sim" -> 126
            "land" -> 8743
            "lor" -> 8744
            "neg" -> 172
            "leftarrow" -> 8592
            "rightarrow" -> 8594
            "leftrightarrow" -> 8596
            "forall" -> 8704
            "exists" -> 8707
            "prime" -> 8242
            "contourintegral" -> 8750
            "ldquotation" -> 8220
            "rdquotation" -> 8221
            "symbolintegral" -> 8747
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Returns the code point for one of four currency names, and empty or unknown names throw.
     */
    fun getCurrencyCodePoint(symbol: String): Int {
        requireNonEmpty(symbol)
        return when (symbol) {
            "cent" -> 162
            "euro" -> 8364
            "pound" -> 163
            "yen" -> 165
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Returns the code point for a Greek name, and empty or unknown names throw. Upper-case names
     * such as "Gamma" map separately from their lower-case forms.
     */
    fun getGreekCodePoint(symbol: String): Int {
        requireNonEmpty(symbol)
        return when (symbol) {
            "alpha" -> 945
            "beta" -> 946
            "gamma" -> 947
            "delta" -> 948
            "epsilon" -> 949
            "eta" -> 951
            "theta" -> 952
            "lambda" -> 955
            "mu" -> 956
            "rho" -> 961
            "sigma" -> 963
            "pi" -> 960
            "tau" -> 964
            "phi" -> 981
            "chi" -> 967
            "psi" -> 968
            "omega" -> 969

            "Gamma" -> 915

            "Lambda" -> 923
            "Omega" -> 937

            "Phi" -> 934

            "Pi" -> 928

            "Psi" -> 936

            "Sigma" -> 931

            "Theta" -> 920
            "iota" -> 953
            "kappa" -> 954
            "nu" -> 957
            "omicron" -> 958
            "varphi" -> 966
            "varpi" -> 982
            "varsigma" -> 962
            "correcticon" -> -50
            "incorrecticon" -> -51
            "zeta" -> 950
            "upsi" -> 965
            "thetav" -> 977
            "cxi" -> 926

            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * There is no emptiness check here, but an empty string also falls to the else branch and
     * throws. The kinds DETERMINANT, NTH_ROOT, the prime kinds and the format kinds have no name
     * here, so this method never produces them.
     */
    fun toSymbolKind(symbol: String): SymbolKind {
        return when (symbol) {
            "frac" -> SymbolKind.FRACTION
            "fracsm" -> SymbolKind.FRACTION_SMALL_FONT
            "sqrt" -> SymbolKind.SQUARE_ROOT
            "int" -> SymbolKind.INTEGRAL
            "int_" -> SymbolKind.INTEGRAL_WITH_LIMITS
            "sum" -> SymbolKind.SUMMATION
            "sum_" -> SymbolKind.SUMMATION_WITH_LIMITS
            "overline" -> SymbolKind.OVER_LINE
            "widehat" -> SymbolKind.UNIT_VECTOR
            "^" -> SymbolKind.SUPER_SCRIPT
            "_" -> SymbolKind.SUB_SCRIPT
            "abs" -> SymbolKind.ABSOLUTE
            "vert" -> SymbolKind.NORM_BAR
            "lvert" -> SymbolKind.LEFT_NORM_BAR
            "rvert" -> SymbolKind.RIGHT_NORM_BAR
            "begin" -> SymbolKind.MATRIX
            "doubSub" -> SymbolKind.DOUBLE_SUB_SCRIPT
            "syndiv" -> SymbolKind.SYNTHETIC_DIVISION
            "cis" -> SymbolKind.COS_I_SIN
            "ldiv" -> SymbolKind.LONG_DIVISION
            "underline" -> SymbolKind.UNDER_LINE
            "openbracket" -> SymbolKind.OPEN_BRACKET
            "closebracket" -> SymbolKind.CLOSE_BRACKET
            "opensquarebracket" -> SymbolKind.OPEN_SQUARE_BRACKET
            "closesquarebracket" -> SymbolKind.CLOSE_SQUARE_BRACKET
            "opencurlybracket" -> SymbolKind.OPEN_CURLY_BRACKET
            "closecurlybracket" -> SymbolKind.CLOSE_CURLY_BRACKET
            "leftabs" -> SymbolKind.LEFT_ABSOLUTE
            "rightabs" -> SymbolKind.RIGHT_ABSOLUTE
            "textentryinteraction" -> SymbolKind.TEXT_ENTRY_INTERACTION
            "currenttextentryinteraction" -> SymbolKind.CURRENT_TEXT_ENTRY_INTERACTION
            "outputtextentryinteraction" -> SymbolKind.OUTPUT_TEXT_ENTRY_INTERACTION
            "correcttextentryinteraction" -> SymbolKind.CORRECT_TEXT_ENTRY_INTERACTION
            "incorrecttextentryinteraction" -> SymbolKind.INCORRECT_TEXT_ENTRY_INTERACTION
            "correcticon" -> SymbolKind.CORRECT_ICON
            "incorrecticon" -> SymbolKind.INCORRECT_ICON
            "skip" -> SymbolKind.SKIP_FORMAT
            "undertext" -> SymbolKind.UNDER_TEXT
            "overtext" -> SymbolKind.OVER_TEXT
            "sidot" -> SymbolKind.SIDOT
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    private fun toLatexTag(symbol: Any): String {
        return when (symbol as SymbolKind) {
            SymbolKind.SUPER_SCRIPT -> "@SUP"
            SymbolKind.SUB_SCRIPT -> "@SUB"
            SymbolKind.FRACTION -> "@DIV"
            SymbolKind.FRACTION_SMALL_FONT -> "@DIVSM"
            SymbolKind.SQUARE_ROOT -> "@RT"
            SymbolKind.NTH_ROOT -> "@RT"
            SymbolKind.INTEGRAL -> "@INTEGRAL"
            SymbolKind.INTEGRAL_WITH_LIMITS -> "@INTEGRAL"
            SymbolKind.SUMMATION -> "@SUM"
            SymbolKind.SUMMATION_WITH_LIMITS -> "@SUM"
            SymbolKind.OVER_LINE -> "@OVERBAR"
            SymbolKind.DOUBLE_OVER_LINE -> "@OVDBBAR"
            SymbolKind.UNIT_VECTOR -> "@HAT"
            SymbolKind.DETERMINANT -> "@DETX"
            SymbolKind.MATRIX -> "@MATX"
            SymbolKind.DOUBLE_SUB_SCRIPT -> "@SUB"
            SymbolKind.PRIME -> "@PRIME"
            SymbolKind.DOUBLE_PRIME -> "@PRIME2"
            SymbolKind.TRIPLE_PRIME -> "@PRIME3"
            SymbolKind.ABSOLUTE -> "@ABS"
            SymbolKind.SYNTHETIC_DIVISION -> "@SYNDIV"
            SymbolKind.COS_I_SIN -> "@CIS"
            SymbolKind.LONG_DIVISION -> "@LDIV"
            SymbolKind.NORM_BAR -> "@NORM"
            SymbolKind.LEFT_NORM_BAR -> "@NORML"
            SymbolKind.RIGHT_NORM_BAR -> "@NORMR"
            SymbolKind.UNDER_LINE -> "@UNDRBAR"
            SymbolKind.DOUBLE_UNDER_LINE -> "@UNDBBAR"
            SymbolKind.OPEN_BRACKET -> "("
            SymbolKind.CLOSE_BRACKET -> ")"
            SymbolKind.OPEN_SQUARE_BRACKET -> "&lbracket;"
            SymbolKind.CLOSE_SQUARE_BRACKET -> "&rbracket;"
            SymbolKind.OPEN_CURLY_BRACKET -> "&lbrace;"
            SymbolKind.CLOSE_CURLY_BRACKET -> "&rbrace;"
            SymbolKind.LEFT_ABSOLUTE -> "@ABSL"
            SymbolKind.RIGHT_ABSOLUTE -> "@ABSR"
            SymbolKind.CURRENT_TEXT_ENTRY_INTERACTION -> "@INPUT"
            SymbolKind.OUTPUT_TEXT_ENTRY_INTERACTION -> "@INPUT"
            SymbolKind.CORRECT_TEXT_ENTRY_INTERACTION -> "@INPUT"
            SymbolKind.INCORRECT_TEXT_ENTRY_INTERACTION -> "@INPUT"
            SymbolKind.TEXT_ENTRY_INTERACTION -> "@INPUT"
            SymbolKind.CORRECT_ICON -> "@CORRECTNESSICON"
            SymbolKind.INCORRECT_ICON -> "@CORRECTNESSICON"
            SymbolKind.UNDER_TEXT -> "@UNDER"
            SymbolKind.OVER_TEXT -> "@OVER"
            SymbolKind.SIDOT -> "@SIDOT"
            SymbolKind.ITALIC_FORMAT -> "@i"
            SymbolKind.BOLD_FORMAT -> "@b"
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * The when covers every SymbolKind with no else branch, so a non-SymbolKind argument fails at
     * the cast. Only appendComplexSymbol calls this, and only to decide about separators.
     */
    fun getArgCount(symbol: Any): Int {
        return when (symbol as SymbolKind) {
            SymbolKind.SQUARE_ROOT,
            SymbolKind.SUMMATION,
            SymbolKind.INTEGRAL,
            SymbolKind.OVER_LINE,
            SymbolKind.DOUBLE_OVER_LINE,
            SymbolKind.UNIT_VECTOR,
            SymbolKind.SUPER_SCRIPT,
            SymbolKind.SUB_SCRIPT,
            SymbolKind.PRIME,
            SymbolKind.DOUBLE_PRIME,
            SymbolKind.TRIPLE_PRIME,
            SymbolKind.ABSOLUTE,
            SymbolKind.LEFT_NORM_BAR,
            SymbolKind.RIGHT_NORM_BAR,
            SymbolKind.NORM_BAR,
            SymbolKind.ITALIC_FORMAT,
            SymbolKind.BOLD_FORMAT,
            SymbolKind.UNDER_LINE,
            SymbolKind.DOUBLE_UNDER_LINE,
            SymbolKind.OPEN_BRACKET,
            SymbolKind.CLOSE_BRACKET,
            SymbolKind.OPEN_CURLY_BRACKET,
            SymbolKind.CLOSE_CURLY_BRACKET,
            SymbolKind.OPEN_SQUARE_BRACKET,
            SymbolKind.CLOSE_SQUARE_BRACKET,
            SymbolKind.LEFT_ABSOLUTE,
            SymbolKind.RIGHT_ABSOLUTE,
            SymbolKind.TEXT_ENTRY_INTERACTION,
            SymbolKind.CURRENT_TEXT_ENTRY_INTERACTION,
            SymbolKind.OUTPUT_TEXT_ENTRY_INTERACTION,
            SymbolKind.CORRECT_TEXT_ENTRY_INTERACTION,
            SymbolKind.INCORRECT_TEXT_ENTRY_INTERACTION,
            SymbolKind.CORRECT_ICON,
            SymbolKind.INCORRECT_ICON,
            SymbolKind.SIDOT,
            SymbolKind.SKIP_FORMAT,
                -> 1
            SymbolKind.FRACTION,
            SymbolKind.FRACTION_SMALL_FONT,
            SymbolKind.NTH_ROOT,
            SymbolKind.SYNTHETIC_DIVISION,
            SymbolKind.COS_I_SIN,
            SymbolKind.LONG_DIVISION,
                SymbolKind.UNDER_TEXT,
                SymbolKind.OVER_TEXT
                -> 2

            SymbolKind.SUMMATION_WITH_LIMITS,
            SymbolKind.INTEGRAL_WITH_LIMITS,
            SymbolKind.DOUBLE_SUB_SCRIPT,
                -> 3

            SymbolKind.DETERMINANT,
            SymbolKind.MATRIX,
                -> 4
        }
    }

    /**
     * Maps one char of plain text to its label form, and chars with no entry are copied unchanged.
     * A literal ';' becomes a backslash followed by ';', which keeps it apart from the bare ';'
     * that appendComplexSymbol writes between inputs. Likewise, '[' and ']' become the same
     * entities used for square bracket tags.
     */
    private fun escapeChar(c: Char): String {
        return when (c) {
            ']' -> "&rbracket;"
            '[' -> "&lbracket;"
            '<' -> "&lt;"
            '>' -> "&gt;"
            ';' -> "\\;"
            'α' -> "&alpha;"
            'β' -> "&beta;"
            'γ' -> "&gamma;"
            'δ' -> "&delta;"
            'ε' -> "&epsilon;"
            'ζ' -> "&zeta;"
            'η' -> "&eta;"
            'θ' -> "&theta;"
            'ι' -> "&iota;"
            'κ' -> "&kappa;"
            'λ' -> "&lambda;"
            '\u03bc' -> "&mu;"
            'ν' -> "&nu;"
            'ξ' -> "&omicron;"
            'π' -> "&pi;"
            'ρ' -> "&rho;"
            'ς' -> "&sigmav;"
            'σ' -> "&sigma;"
            'τ' -> "&tau;"
            'υ' -> "&upsi;"
            '\u03c6' -> "&phiv;"
            'χ' -> "&chi;"
            'ψ' -> "&psi;"
            'ω' -> "&omega;"
            'ϑ' -> "&thetav;"
            '\u03d5' -> "&phi;"
            'ϖ' -> "&piv;"
            'Γ' -> "&cgamma;"
            'Λ' -> "&clambda;"
            'Ξ' -> "&cxi;"
            'Π' -> "&cpi;"
            'Σ' -> "&csigma;"
            'Φ' -> "&cphi;"
            'Ψ' -> "&cpsi;"
            '\u03a9' -> "&comega;"
            '∀' -> "&forall;"
            '∂' -> "&partiald;"
            '∃' -> "&exists;"
            '∅' -> "&empty;"
            '\u2206' -> "&cdelta;"
            '∇' -> "&nabla;"
            '∈' -> "&in;"
            '∉' -> "&notin;"
            '∘' -> "&compfn;"
            '√' -> "&sqrt;"
            '∞' -> "&inf;"
            '∠' -> "&angle;"
            '∧' -> "&and;"
            '∨' -> "&or;"
            '∩' -> "&cap;"
            '∪' -> "&cup;"
            '∫' -> "&integral;"
            '∮' -> "&contourintegral;"
            '≅' -> "&cong;"
            '≈' -> "&approx;"
            '≠' -> "&ne;"
            '≡' -> "&equiv"
            '≤' -> "&le;"
            '≥' -> "&ge;"
            '≺' -> "&precedes;"
            '≻' -> "&follows;"
            '⊂' -> "&propsubset;"
            '⊄' -> "&notpropsubset;"
            '⊃' -> "&supset;"
            '⊆' -> "&subset;"
            '⊇' -> "&supseteq;"
            '⊈' -> "&notsubset;"
            '⊕' -> "&oplus;"
            '⊗' -> "&otimes;"
            '•' -> "&bull;"
            '…' -> "&mellip;"
            '△' -> "&triangle;"
            '\u3008' -> "&langle;"
            '\u3009' -> "&rangle;"
            '←' -> "&leftarrow;"
            '↑' -> "&uparrow;"
            '→' -> "&rightarrow;"
            '↓' -> "&downarrow;"
            '↔' -> "&leftrightarrow;"
            '⇒' -> "&drightarrow;"
            // quotes
            '\u201c' -> "&ldquo;"
            '\u201d' -> "&rdquo;"
            // dashes
            '\u2014' -> "&mdash;"
            '=' -> "="
            '*' -> "&star;"
            '|' -> "&mid;"
            '~' -> "&tilde;"
            '¬' -> "&lognot;"
            '×' -> "&times;"
            '÷' -> "&div;"
            '°' -> "&deg;"
            '±' -> "&plusminus;"
            else -> c.toString()
        }
    }

    companion object {
        val openDelimiters = arrayOf('{', '(', '_', '[', '^', ' ')
        val escapedChars = arrayOf('%', '#', '&', '$')
        val punctuationChars =
            arrayOf(
                ';', ',', '-', ':', ')', '@', '"', '*', '?', '!',
                '~', '±', '×', '÷', '•', '°', '`', '´', '©', '£',
                '€', '®', '¥', '+', '¡', '<', '>', '¢', '|', '¿',
            )
        /**
         * Shared converter used for the stateless checks containsLatexMarkup and getArgCount. Its
         * own buffer is never appended to by those calls.
         */
        val instance = LatexConverter()

        fun escapeSpecial(input: String): String {
            return when (input) {
                "\\" -> "{\\backslash}"
                "{" -> "\\{"
                "}" -> "\\}"
                "^" -> "{\\circumflex}"
                "_" -> "{\\underscore}"
                else -> input
            }
        }
    }
}
