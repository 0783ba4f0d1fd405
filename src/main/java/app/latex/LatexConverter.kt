/*
 * Converts LaTeX-style equation text into a tag-based label markup, collected in a StringBuilder
 * that belongs to each instance. appendEquation passes the text to EquationParser and walks the
 * result. Each plain string is either parsed again, when it still contains _, ^ or a backslash, or
 * escaped one char at a time through escapeChar. Each ParsedSymbol is written by appendBlockSymbol
 * according to its SymbolCategory, which calls appendEquation again for every argument. The name
 * tables (categorize's is*Symbol helpers, toComplexSymbol and the get*CodePoint lookups) turn
 * names into categories, enum constants or code points, and throw UnSupportedSymbolFormatException
 * for unknown names. Callers append equations, then call consumeOutput to take the text and clear
 * the buffer.
 */
package app.latex

import android.text.TextUtils
import com.dratetia.aries.mathlib.latex.exception.UnSupportedSymbolFormatException
import java.util.IllegalFormatConversionException
import java.util.Locale
import parser.EquationParser
import parser.ParsedSymbol

/**
 * Converts a latex equation to equation label markup
 */
class LatexConverter {
    /**
     * Output buffer for the converted equation
     */
    private val buffer: StringBuilder

    /**
     * Container for Complex Symbols
     */
    enum class ComplexSymbol {
        /**
         * Each constant needs a branch in getChildCount, which is a when expression with no else,
         * so a new constant will not compile until it is listed there. It also needs a tag in
         * toLatexTag, or appendBlockSymbol throws when it reaches that constant.
         */
        FRACTION, SQUARE_ROOT, NTH_ROOT, INTEGRAL, INTEGRAL_WITH_LIMITS, SUMMATION, SUMMATION_WITH_LIMITS,
        OVER_LINE, DOUBLE_OVER_LINE, UNIT_VECTOR, SUPER_SCRIPT, SUB_SCRIPT, DETERMINANT, MATRIX, PRIME,
        DOUBLE_PRIME, TRIPLE_PRIME, ABSOLUTE, DOUBLE_SUB_SCRIPT, SYNTHETIC_DIVISION, COS_I_SIN, LONG_DIVISION,
        NORM_BAR, LEFT_NORM_BAR, RIGHT_NORM_BAR, ITALIC_FORMAT, BOLD_FORMAT, UNDER_LINE, DOUBLE_UNDER_LINE,
        OPEN_BRACKET, CLOSE_BRACKET, OPEN_SQUARE_BRACKET, CLOSE_SQUARE_BRACKET, OPEN_CURLY_BRACKET,
        CLOSE_CURLY_BRACKET, LEFT_ABSOLUTE, RIGHT_ABSOLUTE,TEXT_ENTRY_INTERACTION, CURRENT_TEXT_ENTRY_INTERACTION,
        OUTPUT_TEXT_ENTRY_INTERACTION, CORRECT_TEXT_ENTRY_INTERACTION, INCORRECT_TEXT_ENTRY_INTERACTION,
        CORRECT_ICON, INCORRECT_ICON,UNDER_TEXT,OVER_TEXT,SIDOT, FRACTION_SMALL_FONT, SKIP_FORMAT
    }

    /**
     * Enum for grouping parsed symbols into their corresponding categories
     */
    enum class SymbolCategory {
        /**
         * appendBlockSymbol has a branch for every category except NONE, which falls to its else
         * and throws; categorize returns NONE instead of throwing when a name matches no list.
         */
        BASIC, ADVANCED, GREEK, TRIGONOMETRY, COMPLEX, CURRENCY, TYPE_FACE, NONE
    }

    /**
     * Returns the output from the converter and resets the buffer
     */
    fun consumeOutput(): String {
        // The buffer is only cleared when it holds text; when empty it is returned as is, so two
        // calls in a row give the converted text and then an empty string.
        val output = buffer.toString()
        if (!TextUtils.isEmpty(output)) {
            buffer.setLength(0)
        }
        return output
    }

    /**
     * A string counts as markup when it is non-empty and has at least one of _, ^ or a backslash,
     * e.g. "x^2" is true and "x+1" is false; appendChild uses this to choose between parsing the
     * text again and escaping it literally.
     */
    fun containsMarkup(input: String): Boolean {
        return (!TextUtils.isEmpty(input)
                && (input.contains("_") || input.contains("^") || input.contains("\\")))
    }

    /**
     * Number of child arguments
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun getChildCount(symbol: Any): Int = when (symbol as ComplexSymbol) {
        // Every constant in this group takes one argument, so appendBlockSymbol writes no ";"
        // separator between the arguments it visits. The cast throws ClassCastException, not the
        // declared exception, when symbol is not a ComplexSymbol.
        ComplexSymbol.SUPER_SCRIPT,
        ComplexSymbol.SUB_SCRIPT,
        ComplexSymbol.OVER_LINE,
        ComplexSymbol.SQUARE_ROOT,
        ComplexSymbol.INTEGRAL,
        ComplexSymbol.SUMMATION,
        ComplexSymbol.DOUBLE_OVER_LINE,
        ComplexSymbol.UNIT_VECTOR,
        ComplexSymbol.PRIME,
        ComplexSymbol.DOUBLE_PRIME,
        ComplexSymbol.TRIPLE_PRIME,
        ComplexSymbol.ABSOLUTE,
        ComplexSymbol.NORM_BAR,
        ComplexSymbol.LEFT_NORM_BAR,
        ComplexSymbol.RIGHT_NORM_BAR,
        ComplexSymbol.ITALIC_FORMAT,
        ComplexSymbol.BOLD_FORMAT,
        ComplexSymbol.UNDER_LINE,
        ComplexSymbol.DOUBLE_UNDER_LINE,
        ComplexSymbol.OPEN_BRACKET,
        ComplexSymbol.CLOSE_BRACKET,
        ComplexSymbol.OPEN_SQUARE_BRACKET,
        ComplexSymbol.CLOSE_SQUARE_BRACKET,
        ComplexSymbol.OPEN_CURLY_BRACKET,
        ComplexSymbol.CLOSE_CURLY_BRACKET,
        ComplexSymbol.LEFT_ABSOLUTE,
        ComplexSymbol.RIGHT_ABSOLUTE,
        ComplexSymbol.TEXT_ENTRY_INTERACTION,
        ComplexSymbol.CURRENT_TEXT_ENTRY_INTERACTION,
        ComplexSymbol.OUTPUT_TEXT_ENTRY_INTERACTION,
        ComplexSymbol.CORRECT_TEXT_ENTRY_INTERACTION,
        ComplexSymbol.INCORRECT_TEXT_ENTRY_INTERACTION,
        ComplexSymbol.CORRECT_ICON,
        ComplexSymbol.INCORRECT_ICON,
        ComplexSymbol.SIDOT,
        ComplexSymbol.SKIP_FORMAT -> 1

        // Two-argument symbols: appendBlockSymbol writes their arguments inside one brace pair,
        // separated by ";".
        ComplexSymbol.FRACTION,
        ComplexSymbol.FRACTION_SMALL_FONT,
        ComplexSymbol.NTH_ROOT,
        ComplexSymbol.SYNTHETIC_DIVISION,
        ComplexSymbol.COS_I_SIN,
        ComplexSymbol.LONG_DIVISION,
        ComplexSymbol.UNDER_TEXT,
        ComplexSymbol.OVER_TEXT -> 2

        // For the two with-limits symbols the count is 3, but appendBlockSymbol loops over only
        // size - 1 arguments and writes the last one after the closing brace; DOUBLE_SUB_SCRIPT
        // uses its own fixed three-part layout.
        ComplexSymbol.INTEGRAL_WITH_LIMITS,
        ComplexSymbol.SUMMATION_WITH_LIMITS,
        ComplexSymbol.DOUBLE_SUB_SCRIPT -> 3

        // Matrix-like symbols report 4, which only switches on the ";" separators;
        // appendBlockSymbol groups their arguments in pairs, so the real number of entries comes
        // from the ParsedSymbol input and not from this count.
        ComplexSymbol.DETERMINANT,
        ComplexSymbol.MATRIX -> 4
    }

    /**
     * Places the contents of the [child] into buffer
     */
    @Throws(UnSupportedSymbolFormatException::class)
    private fun appendChild(child: Any) {
        // child is any object from the parser's result; its toString text is used, and empty text
        // writes nothing.
        val text = child.toString()
        if (!TextUtils.isEmpty(text)) {
            // containsMarkup reads no instance state, so calling it on the shared instance gives
            // the same answer as calling it on this one, while the output still goes to this
            // instance's buffer.
            if (getInstance().containsMarkup(text)) {
                appendEquation(text)
            } else {
                appendEscaped(text)
            }
        }
    }

    /**
     * Parses a complex symbol to its corresponding latex tag
     */
    @Throws(UnSupportedSymbolFormatException::class)
    private fun toLatexTag(symbol: Any): String = when (symbol as ComplexSymbol) {
        // Several constants share one tag, e.g. SUB_SCRIPT and DOUBLE_SUB_SCRIPT both give "@SUB";
        // their layouts differ only in how appendBlockSymbol arranges the arguments. Any constant
        // not listed here, such as SKIP_FORMAT, falls to the else branch and throws
        // UnSupportedSymbolFormatException.
        ComplexSymbol.SUPER_SCRIPT -> "@SUP"
        ComplexSymbol.SUB_SCRIPT,
        ComplexSymbol.DOUBLE_SUB_SCRIPT -> "@SUB"
        ComplexSymbol.FRACTION -> "@DIV"
        ComplexSymbol.FRACTION_SMALL_FONT -> "@DIVSM"
        ComplexSymbol.SQUARE_ROOT,
        ComplexSymbol.NTH_ROOT -> "@RT"
        ComplexSymbol.INTEGRAL,
        ComplexSymbol.INTEGRAL_WITH_LIMITS -> "@INTEGRAL"
        ComplexSymbol.SUMMATION,
        ComplexSymbol.SUMMATION_WITH_LIMITS -> "@SUM"
        ComplexSymbol.OVER_LINE -> "@OVERBAR"
        ComplexSymbol.DOUBLE_OVER_LINE -> "@OVDBBAR"
        ComplexSymbol.UNIT_VECTOR -> "@HAT"
        ComplexSymbol.DETERMINANT -> "@DETX"
        ComplexSymbol.MATRIX -> "@MATX"
        ComplexSymbol.PRIME -> "@PRIME"
        ComplexSymbol.DOUBLE_PRIME -> "@PRIME2"
        ComplexSymbol.TRIPLE_PRIME -> "@PRIME3"
        ComplexSymbol.ABSOLUTE -> "@ABS"
        ComplexSymbol.SYNTHETIC_DIVISION -> "@SYNDIV"
        ComplexSymbol.COS_I_SIN -> "@CIS"
        ComplexSymbol.LONG_DIVISION -> "@LDIV"
        ComplexSymbol.NORM_BAR -> "@NORM"
        ComplexSymbol.LEFT_NORM_BAR -> "@NORML"
        ComplexSymbol.RIGHT_NORM_BAR -> "@NORMR"
        ComplexSymbol.ITALIC_FORMAT -> "@i"
        ComplexSymbol.BOLD_FORMAT -> "@b"
        ComplexSymbol.UNDER_LINE -> "@UNDRBAR"
        ComplexSymbol.DOUBLE_UNDER_LINE -> "@UNDBBAR"
        // Bracket constants map to literal characters or entities, not @ tags, and
        // appendBlockSymbol writes them without a brace pair around their content.
        ComplexSymbol.OPEN_BRACKET -> "("
        ComplexSymbol.CLOSE_BRACKET -> ")"
        ComplexSymbol.OPEN_SQUARE_BRACKET -> "&lbracket;"
        ComplexSymbol.CLOSE_SQUARE_BRACKET -> "&rbracket;"
        ComplexSymbol.OPEN_CURLY_BRACKET -> "&lbrace;"
        ComplexSymbol.CLOSE_CURLY_BRACKET -> "&rbrace;"
        ComplexSymbol.LEFT_ABSOLUTE -> "@ABSL"
        ComplexSymbol.RIGHT_ABSOLUTE -> "@ABSR"
        ComplexSymbol.TEXT_ENTRY_INTERACTION,
        ComplexSymbol.CURRENT_TEXT_ENTRY_INTERACTION,
        ComplexSymbol.OUTPUT_TEXT_ENTRY_INTERACTION,
        ComplexSymbol.CORRECT_TEXT_ENTRY_INTERACTION,
        ComplexSymbol.INCORRECT_TEXT_ENTRY_INTERACTION -> "@INPUT"
        ComplexSymbol.CORRECT_ICON,
        ComplexSymbol.INCORRECT_ICON -> "@CORRECTNESSICON"
        ComplexSymbol.UNDER_TEXT -> "@UNDER"
        ComplexSymbol.OVER_TEXT -> "@OVER"
        ComplexSymbol.SIDOT -> "@SIDOT"
        else -> throw UnSupportedSymbolFormatException()
    }

    /**
     * Translates special characters to their entity equivalents
     */
    private fun escapeChar(character: Char): String = when (character) {
        '<' -> "&lt;"
        '>' -> "&gt;"
        '\u2264' -> "&le;"
        '\u2265' -> "&ge;"
        '\u221e' -> "&inf;"
        '\u00b1' -> "&plusminus;"
        '|' -> "&mid;"
        '\u00f7' -> "&div;"
        '\u00d7' -> "&times;"
        '*' -> "&star;"
        '\u2022' -> "&bull;"
        '\u2026' -> "&mellip;"
        '\u2260' -> "&ne;"
        '\u2248' -> "&approx;"
        '\u2295' -> "&oplus;"
        '\u2297' -> "&otimes;"
        '\u2218' -> "&compfn;"
        '\u3008' -> "&langle;"
        '\u3009' -> "&rangle;"
        '[' -> "&lbracket;"
        ']' -> "&rbracket;"
        '\u00b0' -> "&deg;"
        '\u2191' -> "&uparrow;"
        '\u2193' -> "&downarrow;"
        '\u21d2' -> "&drightarrow;"
        '\u2245' -> "&cong;"
        '\u2261' -> "&equiv;"
        '\u221a' -> "&sqrt;"
        '\u227a' -> "&precedes;"
        '\u227b' -> "&follows;"
        '\u2014' -> "&mdash;"
        '%', '=', '\\' -> character.toString()
        '\u222a' -> "&cup;"
        '\u2229' -> "&cap;"
        '\u2205' -> "&empty;"
        '\u25b3' -> "&triangle;"
        '\u2206' -> "&cdelta;"
        '\u2220' -> "&angle;"
        '\u2202' -> "&partiald;"
        '\u2208' -> "&in;"
        '\u2209' -> "&notin;"
        '\u2282' -> "&propsubset;"
        '\u2284' -> "&notpropsubset;"
        '\u2286' -> "&subset;"
        '\u2288' -> "&notsubset;"
        '\u2207' -> "&nabla;"
        '\u00ac' -> "&lognot;"
        '~' -> "&tilde;"
        '\u2227' -> "&and;"
        '\u2228' -> "&or;"
        '\u2190' -> "&leftarrow;"
        '\u2192' -> "&rightarrow;"
        '\u2194' -> "&leftrightarrow;"
        '\u2200' -> "&forall;"
        '\u2203' -> "&exists;"
        '\u222e' -> "&contourintegral;"
        '\u201c' -> "&ldquo;"
        '\u201d' -> "&rdquo;"
        ';' -> "\\;"
        '\u2283' -> "&supset;"
        '\u2287' -> "&supseteq;"
        '\u222b' -> "&integral;"
        '\u03b1' -> "&alpha;"
        '\u03b2' -> "&beta;"
        '\u03b3' -> "&cupsi;"
        '\u03b4' -> "&delta;"
        '\u03b5' -> "&epsilon;"
        '\u03b8' -> "&theta;"
        '\u03bb' -> "&lambda;"
        '\u03bc' -> "&mu;"
        '\u03bd' -> "&nu;"
        '\u03c1' -> "&rho;"
        '\u03c3' -> "&sigma;"
        '\u03c0' -> "&pi;"
        '\u03c6' -> "&phiv;"
        '\u03d5' -> "&phi;"
        '\u03c7' -> "&chi;"
        '\u03c8' -> "&psi;"
        '\u03c9' -> "&omega;"
        '\u03b7' -> "&eta;"
        '\u03c4' -> "&tau;"
        '\u0393' -> "&cgamma;"
        '\u039b' -> "&clambda;"
        '\u03a9' -> "&comega;"
        '\u03a6' -> "&cphi;"
        '\u03a0' -> "&cpi;"
        '\u03a8' -> "&cpsi;"
        '\u03a3' -> "&csigma;"
        '\u03b9' -> "&iota;"
        '\u03ba' -> "&kappa;"
        '\u03be' -> "&omicron;"
        '\u03d6' -> "&piv;"
        '\u03c2' -> "&sigmav;"
        '\u03b6' -> "&zeta;"
        '\u03c5' -> "&upsi;"
        '\u03d1' -> "&thetav;"
        '\u039e' -> "&cxi;"
        else -> character.toString()
    }

    /**
     * Appends a parsed symbol to the buffer according to its category
     */
    @Throws(UnSupportedSymbolFormatException::class, IllegalFormatConversionException::class)
    private fun appendBlockSymbol(blockSymbol: ParsedSymbol) {
        // Only the COMPLEX branch writes nested structure; the other categories write a single
        // character or a plain call form. An unknown category throws.
        when (blockSymbol.category) {
            SymbolCategory.COMPLEX -> {
                // The unchecked cast throws ClassCastException if a COMPLEX ParsedSymbol carries
                // anything other than a ComplexSymbol.
                val type = blockSymbol.symbol as ComplexSymbol
                // Closing brackets skip the tag here because their tag is written after their
                // content further down, so a CLOSE_BRACKET with argument "x" gives "x)".
                if (type != ComplexSymbol.CLOSE_BRACKET &&
                    type != ComplexSymbol.CLOSE_SQUARE_BRACKET &&
                    type != ComplexSymbol.CLOSE_CURLY_BRACKET) {
                    buffer.append(toLatexTag(blockSymbol.symbol))
                }
                // INTEGRAL and SUMMATION without limits get an empty brace pair and then their
                // arguments unwrapped, with no closing brace later, e.g. INTEGRAL with argument
                // "x" gives "@INTEGRAL{}x" if "x" converts to itself.
                if (type == ComplexSymbol.SUMMATION || type == ComplexSymbol.INTEGRAL) {
                    buffer.append("{}")
                } else if (
                    type != ComplexSymbol.OPEN_BRACKET &&
                        type != ComplexSymbol.CLOSE_BRACKET &&
                        type != ComplexSymbol.OPEN_SQUARE_BRACKET &&
                        type != ComplexSymbol.CLOSE_SQUARE_BRACKET &&
                        type != ComplexSymbol.OPEN_CURLY_BRACKET &&
                        type != ComplexSymbol.CLOSE_CURLY_BRACKET
                ) {
                    buffer.append("{")
                }
                // Matrix and determinant arguments are wrapped in pairs: with arguments a, b, c, d
                // the loop writes "@MATX{{a;b};{c;d}}", where the pair braces come from this flag
                // and the outer ones come from the shared open and close steps.
                val annuleBrace = type == ComplexSymbol.MATRIX || type == ComplexSymbol.DETERMINANT
                if (type == ComplexSymbol.NTH_ROOT || type == ComplexSymbol.SYNTHETIC_DIVISION || type == ComplexSymbol.LONG_DIVISION) {
                    // These three symbols write their arguments in reverse order. reverse() flips
                    // the ParsedSymbol's own list in place, so the list stays reversed after this
                    // call; for arguments p, q, NTH_ROOT gives "@RT{q;p}".
                    blockSymbol.input.reverse()
                }
                // getChildCount reads no instance state; the count here only decides whether ";"
                // goes between arguments.
                val count = INSTANCE.getChildCount(blockSymbol.symbol)
                val input = blockSymbol.input
                // A null input throws NullPointerException here. With-limits symbols leave their
                // last argument out of the loop, so three arguments give a length of 2.
                val length = input!!.size.minus(if(hasLimits(blockSymbol.symbol as ComplexSymbol)) 1 else 0)
                // DOUBLE_SUB_SCRIPT builds its own layout. The "@SUB{" before the first argument
                // was already written by the shared steps above, so arguments a, b, c give
                // "@SUB{a}b@SUB{c}", and the shared closing step below is skipped.
                if (blockSymbol.symbol == ComplexSymbol.DOUBLE_SUB_SCRIPT) {
                    appendEquation(input[0])
                    buffer.append("}")
                    appendEquation(input[1])
                    buffer.append("@SUB{")
                    appendEquation(input[2])
                    buffer.append("}")
                } else {
                    // For every other symbol each argument is converted recursively through
                    // appendEquation, so arguments can hold nested markup.
                    for (i in 0 ..< length) {
                        val obj = input[i]
                        if (annuleBrace && i % 2 == 0) {
                            buffer.append("{")
                        }
                        appendEquation(obj)
                        if (annuleBrace && i % 2 != 0) {
                            buffer.append("}")
                        }
                        // The separator goes only between arguments, never after the last one, and
                        // never for one-argument symbols: FRACTION with a, b gives "@DIV{a;b}".
                        if (count > 1 && i != length - 1) {
                            buffer.append(";")
                        }
                    }
                    // The matching tag for closing brackets, held back at the start, is written
                    // here after their content.
                    if (
                        type == ComplexSymbol.CLOSE_BRACKET ||
                        type == ComplexSymbol.CLOSE_SQUARE_BRACKET ||
                        type == ComplexSymbol.CLOSE_CURLY_BRACKET
                    ) {
                        buffer.append(this.toLatexTag(type))
                    }
                    // This closes the brace opened at the start. It is skipped for exactly the
                    // symbols that got "{}" or no brace at all, so braces stay balanced.
                    if (
                        type != ComplexSymbol.SUMMATION &&
                        type != ComplexSymbol.INTEGRAL &&
                        type != ComplexSymbol.OPEN_BRACKET &&
                        type != ComplexSymbol.CLOSE_BRACKET &&
                        type != ComplexSymbol.OPEN_SQUARE_BRACKET &&
                        type != ComplexSymbol.CLOSE_SQUARE_BRACKET &&
                        type != ComplexSymbol.OPEN_CURLY_BRACKET &&
                        type != ComplexSymbol.CLOSE_CURLY_BRACKET
                    ) {
                        buffer.append("}")
                    }
                    // For a with-limits symbol the argument held back from the loop follows the
                    // closing brace: INTEGRAL_WITH_LIMITS with x, y, z gives "@INTEGRAL{x;y}z".
                    if (hasLimits(blockSymbol.symbol as ComplexSymbol)) {
                        appendEquation(input[2])
                    }
                }
            }
            SymbolCategory.TRIGONOMETRY -> {
                // The call form uses the symbol's own text in lower case, followed by its
                // converted arguments inside one pair of parentheses with no separator, e.g. "sin"
                // with "x" gives "sin(x)". Locale.ROOT keeps the lower-casing the same whatever
                // the device locale.
                val trigFunction = blockSymbol.symbol.toString().lowercase(Locale.ROOT)
                buffer.append(trigFunction)
                val input = blockSymbol.input
                val length = input!!.size
                buffer.append("(")
                for (i in 0 ..< length) {
                    appendEquation(input[i])
                }
                buffer.append(")")
            }
            // Greek, advanced and currency names become a single char through their lookup;
            // Int.toChar keeps only the low 16 bits of the value, and an unknown name throws in
            // the lookup.
            SymbolCategory.GREEK -> buffer.append(getGreekCodePoint(blockSymbol.symbol.toString()).toChar())
            // Typeface symbols add nothing to the output, and their arguments are not visited.
            SymbolCategory.TYPE_FACE -> buffer.append("")
            SymbolCategory.ADVANCED -> buffer.append(getAdvancedCodePoint(blockSymbol.symbol.toString()).toChar())
            SymbolCategory.CURRENCY -> buffer.append(getCurrencyCodePoint(blockSymbol.symbol.toString()).toChar())
            SymbolCategory.BASIC -> {
                // The brace code points are written as the same &lbrace; and &rbrace; entities
                // toLatexTag uses for curly brackets; other code points are appended as one char.
                val symbol = getBasicCodePoint(blockSymbol.symbol.toString())
                when (symbol) {
                    '{'.code -> buffer.append("&lbrace;")
                    '}'.code -> buffer.append("&rbrace;")
                    8764 -> buffer.append("@TILDE")
                    else -> buffer.append(symbol.toChar())
                }
            }
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Only these two constants keep their last argument out of the braced list; appendBlockSymbol
     * checks this both when it computes the loop length and when it writes the trailing argument.
     */
    private fun hasLimits(symbol: ComplexSymbol) = symbol == ComplexSymbol.SUMMATION_WITH_LIMITS
            || symbol == ComplexSymbol.INTEGRAL_WITH_LIMITS

    /**
     * Escapes each UTF-16 char on its own through escapeChar and appends the results in order;
     * chars with no entity are copied unchanged.
     */
    private fun appendEscaped(io: CharSequence) {
        var index = 0
        while (index < io.length) {
            buffer.append(escapeChar(io[index]))
            index++
        }
    }

    /**
     * Guarding against empty values
     */
    private fun requireNonEmpty(input: String?) {
        // TextUtils.isEmpty treats null and "" alike, so both throw the same exception an unknown
        // name would.
        if (TextUtils.isEmpty(input)) {
            throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Returns the category of the symbol markup
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun categorize(symbol: String): SymbolCategory {
        // The checks run in this order and the first match wins; e.g. "correcticon" is matched by
        // isGreekSymbol, so it is classed GREEK even though toComplexSymbol also accepts it.
        requireNonEmpty(symbol)
        return when {
            isBasicSymbol(symbol) -> SymbolCategory.BASIC
            isAdvancedSymbol(symbol) -> SymbolCategory.ADVANCED
            isGreekSymbol(symbol) -> SymbolCategory.GREEK
            isTrigonometrySymbol(symbol) -> SymbolCategory.TRIGONOMETRY
            isComplexSymbol(symbol) -> SymbolCategory.COMPLEX
            isCurrencySymbol(symbol) -> SymbolCategory.CURRENCY
            isTypeFaceSymbol(symbol) -> SymbolCategory.TYPE_FACE
            else -> SymbolCategory.NONE
        }
    }

    /**
     * Loads the equation and appends its converted contents to the buffer
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun appendEquation(latexEquation: String) {
        // The parser's result must not be null, or the !! throws NullPointerException. Each
        // element must be a String or a ParsedSymbol, and anything else throws. Output is appended
        // to this instance's buffer and read later through consumeOutput.
        val equation = EquationParser.instance().loadEquation(latexEquation)
        for (child in equation!!) {
            when (child) {
                is String -> appendChild(child)
                is ParsedSymbol -> appendBlockSymbol(child)
                else -> throw UnSupportedSymbolFormatException()
            }
        }
    }

    /**
     * Looks up the code point for a basic symbol name. It accepts exactly the names isBasicSymbol
     * lists, so every name classed BASIC resolves here, while anything else throws. "ast" and "&"
     * share one value.
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun getBasicCodePoint(symbol: String): Int {
        requireNonEmpty(symbol)
        return when (symbol) {
            "circumflex" -> 94
            "underscore" -> 95
            "lt" -> 60
            "gt" -> 62
            "ast", "&" -> 42
            "equiv" -> 8801
            "{" -> 123
            "}" -> 125
            "approx" -> 8776
            "ne" -> 8800
            "le" -> 8804
            "ge" -> 8805
            "backslash" -> 92
            "pm" -> 177
            "deg" -> 176
            "times" -> 215
            "div" -> 247
            "mid" -> 124
            "circ" -> 8728
            "bullet" -> 8226
            "ldots" -> 8230
            "drightarrow" -> 8658
            "uparrow" -> 8593
            "downarrow" -> 8595
            "cong" -> 8773
            "infty" -> 8734
            "precedes" -> 8826
            "follows" -> 8827
            "symbolsqrt" -> -3
            "oplus" -> 8853
            "otimes" -> 8855
            "longdash" -> 8212
            "multiplydot" -> 8729
            "langle" -> 12296
            "rangle" -> 12297
            "lbrack" -> 91
            "rbrack" -> 93
            "$" -> 38
            "%" -> 37
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Returns a valid complex symbol
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun toComplexSymbol(symbol: String): ComplexSymbol {
        // Unlike the code point lookups this does not call requireNonEmpty, but an empty name
        // still throws through the else branch. Several constants, e.g. NTH_ROOT and MATRIX-like
        // DETERMINANT, have no name here.
        return when (symbol) {
            "^" -> ComplexSymbol.SUPER_SCRIPT
            "_" -> ComplexSymbol.SUB_SCRIPT
            "doubSub" -> ComplexSymbol.DOUBLE_SUB_SCRIPT
            "frac" -> ComplexSymbol.FRACTION
            "fracsm" -> ComplexSymbol.FRACTION_SMALL_FONT
            "sqrt" -> ComplexSymbol.SQUARE_ROOT
            "int" -> ComplexSymbol.INTEGRAL
            "int_" -> ComplexSymbol.INTEGRAL_WITH_LIMITS
            "sum" -> ComplexSymbol.SUMMATION
            "sum_" -> ComplexSymbol.SUMMATION_WITH_LIMITS
            "skip" -> ComplexSymbol.SKIP_FORMAT
            "overline" -> ComplexSymbol.OVER_LINE
            "vert" -> ComplexSymbol.NORM_BAR
            "sidot" -> ComplexSymbol.SIDOT
            "lvert" -> ComplexSymbol.LEFT_NORM_BAR
            "rvert" -> ComplexSymbol.RIGHT_NORM_BAR
            "overtext" -> ComplexSymbol.OVER_TEXT
            "undertext" -> ComplexSymbol.UNDER_TEXT
            "underline" -> ComplexSymbol.UNDER_LINE
            "widehat" -> ComplexSymbol.UNIT_VECTOR
            "begin" -> ComplexSymbol.MATRIX
            "abs" -> ComplexSymbol.ABSOLUTE
            "syndiv" -> ComplexSymbol.SYNTHETIC_DIVISION
            "ldiv" -> ComplexSymbol.LONG_DIVISION
            "cis" -> ComplexSymbol.COS_I_SIN
            "leftabs" -> ComplexSymbol.LEFT_ABSOLUTE
            "rightabs" -> ComplexSymbol.RIGHT_ABSOLUTE
            "openbracket" -> ComplexSymbol.OPEN_BRACKET
            "closebracket" -> ComplexSymbol.CLOSE_BRACKET
            "opensquarebracket" -> ComplexSymbol.OPEN_SQUARE_BRACKET
            "closesquarebracket" -> ComplexSymbol.CLOSE_SQUARE_BRACKET
            "opencurlybracket" -> ComplexSymbol.OPEN_CURLY_BRACKET
            "closecurlybracket" -> ComplexSymbol.CLOSE_CURLY_BRACKET
            "textentryinteraction" -> ComplexSymbol.TEXT_ENTRY_INTERACTION
            "currenttextentryinteraction" -> ComplexSymbol.CURRENT_TEXT_ENTRY_INTERACTION
            "outputtextentryinteraction" -> ComplexSymbol.OUTPUT_TEXT_ENTRY_INTERACTION
            "correcttextentryinteraction" -> ComplexSymbol.CORRECT_TEXT_ENTRY_INTERACTION
            "incorrecttextentryinteraction" -> ComplexSymbol.INCORRECT_TEXT_ENTRY_INTERACTION
            "correcticon" -> ComplexSymbol.CORRECT_ICON
            "incorrecticon" -> ComplexSymbol.INCORRECT_ICON
            else -> throw UnSupportedSymbolFormatException()
        }
    }


    /**
     * Converts the symbol markup to valid unicode number
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun getGreekCodePoint(symbol: String): Int {
        // Accepts exactly the names isGreekSymbol lists, including the two icon names, so any name
        // categorize classes GREEK resolves here.
        requireNonEmpty(symbol)
        return when (symbol) {
            // Capital Greek
            "Gamma" -> 915
            "Theta" -> 920
            "Lambda" -> 923
            "cxi" -> 926
            "Pi" -> 928
            "Sigma" -> 931
            "Phi" -> 934
            "Psi" -> 936
            "Omega" -> 937

            // small Greek
            "alpha" -> 945
            "beta" -> 946
            "gamma" -> 947
            "delta" -> 948
            "epsilon" -> 949
            "zeta" -> 950
            "eta" -> 951
            "thetav" -> 977
            "theta" -> 952
            "iota" -> 953
            "kappa" -> 954
            "lambda" -> 955
            "mu" -> 956
            "nu" -> 957
            "omicron" -> 958
            "pi" -> 960
            "varpi" -> 982
            "rho" -> 961
            "varsigma" -> 962
            "sigma" -> 963
            "tau" -> 964
            "upsi" -> 965
            "phi" -> 981
            "varphi" -> 966
            "chi" -> 967
            "psi" -> 968
            "omega" -> 969

            // Custom
            "correcticon" -> -50
            "incorrecticon" -> -51

            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Validates the advanced symbol markup and converts it to unicode number
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun getAdvancedCodePoint(symbol: String): Int {
        // Accepts exactly the names isAdvancedSymbol lists, so any name categorize classes
        // ADVANCED resolves here, while any other name throws.
        requireNonEmpty(symbol)
        return when (symbol) {
            "contourintegral" -> 8750
            "in" -> 8712
            "notin" -> 8713
            "leftrightarrow" -> 8596
            "rightharpoondown" -> 172
            "propsubset" -> 8834
            "subset" -> 8838
            "nsubset" -> 8840
            "npropsubset" -> 8836
            "supset" -> 8835
            "supseteq" -> 8839
            "cup" -> 8746
            "cap" -> 8745
            "emptyset" -> 8709
            "rightarrow" -> 8594
            "leftarrow" -> 8592
            "forall" -> 8704
            "exists" -> 8707
            "triangle" -> 9651
            "Delta" -> 8710
            "angle" -> 8736
            "nabla" -> 8711
            "partial" -> 8706
            "sim" -> 126
            "neg" -> 172
            "land" -> 8743
            "lor" -> 8744
            "symbolintegral" -> 8747
            "prime" -> 8242
            "ldquotation" -> 8220
            "rdquotation" -> 8221

            else -> throw UnSupportedSymbolFormatException()
        }
    }


    /**
     * Validates the currency markup and converts it to its corresponding unicode
     */
    @Throws(UnSupportedSymbolFormatException::class)
    fun getCurrencyCodePoint(symbol: String): Int {
        // Only the four names isCurrencySymbol accepts are mapped; any other name throws.
        requireNonEmpty(symbol)
        return when (symbol) {
            "yen" -> 165
            "euro" -> 8364
            "cent" -> 162
            "pound" -> 163
            else -> throw UnSupportedSymbolFormatException()
        }
    }

    /**
     * Helper for the [categorize] method
     */
    private fun isBasicSymbol(symbol: String) = when (symbol) {
        "circumflex",
        "underscore",
        "lt",
        "gt",
        "ast",
        "equiv",
        "{",
        "}",
        "approx",
        "ne",
        "le",
        "ge",
        "backslash",
        "pm",
        "deg",
        "&",
        "times",
        "div",
        "mid",
        "circ",
        "bullet",
        "ldots",
        "drightarrow",
        "uparrow",
        "downarrow",
        "cong",
        "infty",
        "precedes",
        "follows",
        "symbolsqrt",
        "oplus",
        "otimes",
        "longdash",
        "multiplydot",
        "langle",
        "rangle",
        "lbrack",
        "rbrack",
        "$",
        "%" -> true

        else -> false
    }

    /**
     * Helper for the [categorize] method
     */
    private fun isAdvancedSymbol(symbol: String) = when (symbol) {
        "contourintegral",
        "in",
        "notin",
        "leftrightarrow",
        "rightharpoondown",
        "propsubset",
        "subset",
        "nsubset",
        "npropsubset",
        "supset",
        "supseteq",
        "cup",
        "cap",
        "emptyset",
        "rightarrow",
        "leftarrow",
        "forall",
        "exists",
        "triangle",
        "Delta",
        "angle",
        "nabla",
        "partial",
        "sim",
        "neg",
        "land",
        "lor",
        "symbolintegral",
        "prime",
        "ldquotation",
        "rdquotation" -> true

        else -> false
    }

    /**
     * Helper for the [categorize] method
     */
    private fun isGreekSymbol(symbol: String) = when (symbol) {
        "Gamma",
        "Theta",
        "Lambda",
        "cxi",
        "Pi",
        "Sigma",
        "Phi",
        "Psi",
        "Omega",
        "alpha",
        "beta",
        "gamma",
        "delta",
        "epsilon",
        "zeta",
        "eta",
        "thetav",
        "theta",
        "iota",
        "kappa",
        "lambda",
        "omicron",
        "mu",
        "nu",
        "pi",
        "varpi",
        "rho",
        "varsigma",
        "sigma",
        "tau",
        "upsi",
        "phi",
        "varphi",
        "chi",
        "psi",
        "omega",
        "correcticon",
        "incorrecticon" -> true

        else -> false
    }

    /**
     * Helper for the [categorize] method
     */
    private fun isTrigonometrySymbol(symbol: String) = when (symbol) {
        "sin",
        "cos",
        "tan",
        "ln",
        "exp",
        "cot",
        "sec",
        "csc",
        "sinh",
        "cosh",
        "tanh",
        "coth",
        "sech",
        "csch",
        "arcsin",
        "arccos",
        "arctan",
        "arccot",
        "arcsec",
        "arccsc" -> true

        else -> false
    }

    /**
     * Helper for the [categorize] method
     */
    private fun isComplexSymbol(symbol: String) = when (symbol) {
        "^",
        "_",
        "doubSub",
        "frac",
        "fracsm",
        "sqrt",
        "skip",
        "int",
        "int_",
        "sum",
        "sum_",
        "overline",
        "vert",
        "sidot",
        "lvert",
        "rvert",
        "overtext",
        "underline",
        "undertext",
        "widehat",
        "begin",
        "abs",
        "syndiv",
        "ldiv",
        "cis",
        "leftabs",
        "rightabs",
        "openbracket",
        "closebracket",
        "opensquarebracket",
        "closesquarebracket",
        "opencurlybracket",
        "closecurlybracket",
        "textentryinteraction",
        "currenttextentryinteraction",
        "outputtextentryinteraction",
        "correcttextentryinteraction",
        "incorrecttextentryinteraction" -> true

        else -> false
    }

    /**
     * Helper for the [categorize] method
     */
    private fun isCurrencySymbol(symbol: String) = when (symbol) {
        "yen",
        "euro",
        "cent",
        "pound" -> true
        else -> false
    }

    /**
     * Helper for the [categorize] method
     */
    private fun isTypeFaceSymbol(symbol: String) = when (symbol) {
        "ariesitalic",
        "ariesbold" -> true

        else -> false
    }

    /**
     * The shared instance is created when the companion is first used. Every caller of getInstance
     * writes to its one buffer, which has no locking, so its conversions must run one at a time
     * and each must be read with consumeOutput before the next one starts.
     */
    companion object {
        private val INSTANCE = LatexConverter()
        val openingChars = arrayOf('{', '(', '_', '[', '^', ' ')
        val specialChars = arrayOf('%', '#', '&', '$')
        val symbolChars = arrayOf(
            ';', ',', '-', ':', ')', '@', '"', '*', '?', '!', '~', '±',
            '×', '÷', '•', '°', '`', '´', '©', '£', '€', '®', '¥', '+', '¡', '<',
            '>', '¢', '|', '¿'
        )

        /**
         * Returns the same object on every call; a caller that needs its own buffer creates a new
         * LatexConverter instead.
         */
        fun getInstance(): LatexConverter {
            return INSTANCE
        }

        /**
         * Matches the whole input only: "^" becomes "{\circumflex}", which is a basic symbol name
         * getBasicCodePoint knows, and "{" becomes "\{". A longer string such as "a^b" is returned
         * unchanged.
         */
        fun escapeSpecialChar(input: String): String {
            return when (input) {
                    "^" -> "{\\circumflex}"
                    "_" -> "{\\underscore}"
                    "{" -> "\\{"
                    "}" -> "\\}"
                    "\\" -> "{\\backslash}"
                    else -> input
                }
        }
    }

    /**
     * Initialize a new LatexConverter which can be used in isolation to other converters
     * but this has to manually manage its own OutputStream
     */
    init {
        // Each instance gets its own empty buffer, so a converter built directly does not share
        // output with the companion's instance.
        buffer = StringBuilder()
    }
}
