/*
 * getInstance hands out one renderer whose appendLatex, also reached as render and convert,
 * appends to the shared output. setAlphanumeric or setPlainMode decides whether later labels are
 * copied as they are or run through toLatex. The flag stays set until it is changed again. toLatex
 * runs a Converter that scans the label once with a moving cursor i. Its run method copies
 * characters, escapes LaTeX specials and replaces entities. Its tag method reads an @NAME with its
 * braced arguments, which args converts one by one with nested Converters through runBalanced.
 */
package latex

/**
 * Converts an equation label (the markup that LatexConverter writes: "@DIV{a;b}", "@SUP{2}",
 * entities such as "&le;") into LaTeX that the equation views show. One shared instance: each
 * conversion appends to [output] (also named [eqLabelBuilder]), which the caller reads and empties.
 * In plain mode (an alphanumeric label) the text is copied as it is.
 */
class LatexRenderer private constructor() {
    @JvmField
    val output = StringBuilder()

    /**
     * The same builder object as output, not a copy, so appending through either name shows in
     * both.
     */
    @JvmField
    val eqLabelBuilder: StringBuilder = output

    /**
     * False by default, so labels are converted unless plain mode is set; every user of the single
     * instance shares this flag.
     */
    private var plain = false

    fun setAlphanumeric(alphanumeric: Boolean) {
        plain = alphanumeric
    }

    fun setPlainMode(plainMode: Boolean) = setAlphanumeric(plainMode)

    /** Appends the LaTeX of [label] to [output]. */
    fun appendLatex(label: String?) {
        if (label == null) return
        // In plain mode "x2" is appended as "x2"; otherwise "@SUP{2}" is appended as "^{2}".
        if (plain) output.append(label) else output.append(toLatex(label))
    }

    fun render(label: String?) = appendLatex(label)

    fun convert(label: String?) = appendLatex(label)

    companion object {
        private val INSTANCE = LatexRenderer()

        @JvmStatic
        fun getInstance(): LatexRenderer = INSTANCE

        // Keys are entity names without the '&' and ';'. Several values end in a space so a
        // following letter does not join the command name: "&le;x" gives "\le x".
        private val ENTITIES = mapOf(
            "lt" to "<", "gt" to ">", "le" to "\\le ", "ge" to "\\ge ", "inf" to "\\infty ", "plusminus" to "\\pm ",
            "mid" to "|", "div" to "\\div ", "times" to "\\times ", "star" to "*", "bull" to "\\cdot ",
            "mellip" to "\u2026", "lbrace" to "\\{", "rbrace" to "\\}", "lbracket" to "[", "rbracket" to "]",
            "amp" to "\\&", "nbsp" to " "
        )

        /** LaTeX of one label. */
        @JvmStatic
        fun toLatex(label: String): String {
            val sb = StringBuilder()
            // A null end set converts the whole label.
            Converter(label, sb).run(null)
            return sb.toString()
        }
    }

    /**
     * i is the read position. Each helper advances it past what it consumed, and its caller
     * continues from there.
     */
    private class Converter(val s: String, val out: StringBuilder) {
        var i = 0

        /** Converts until [end] (not consumed) or the end of the label. */
        fun run(end: Set<Char>?) {
            while (i < s.length) {
                val c = s[i]
                // The end character is left unconsumed so runBalanced and args can see the ';' or
                // '}' that closed the argument.
                if (end != null && c in end) return
                when {
                    // '@' starts a tag only when a letter follows, so "@2" is copied as text.
                    c == '@' && i + 1 < s.length && s[i + 1].isLetter() -> tag()
                    // An '&' counts as an entity only when a ';' comes later. An unknown name
                    // gives "\&" and reading resumes right after the '&', so "&foo;" becomes
                    // "\&foo;".
                    c == '&' && s.indexOf(';', i) > i -> {
                        val semi = s.indexOf(';', i)
                        val name = s.substring(i + 1, semi)
                        val value = ENTITIES[name]
                        if (value != null) { out.append(value); i = semi + 1 } else { out.append("\\&"); i++ }
                    }
                    // A backslash before ';' escapes the separator: "\;" writes a literal ';' that
                    // does not end an argument.
                    c == '\\' && i + 1 < s.length && s[i + 1] == ';' -> { out.append(';'); i += 2 }
                    // These characters are special in LaTeX and get a backslash: "50%" gives
                    // "50\%".
                    c == '%' || c == '#' || c == '$' -> { out.append('\\').append(c); i++ }
                    else -> { out.append(c); i++ }
                }
            }
        }

        /** The arguments of a tag: "{a;b}" gives [a, b] (converted), "{}" gives one empty argument. */
        fun args(): List<String> {
            // A tag without an opening brace has no arguments, so arg(n) then gives empty strings.
            if (i >= s.length || s[i] != '{') return emptyList()
            i++
            val list = ArrayList<String>()
            while (true) {
                val sb = StringBuilder()
                // The nested converter writes into its own builder so each argument is collected
                // apart. It starts at this position, and the position is read back afterwards.
                val inner = Converter(s, sb).also { it.i = i }
                inner.runBalanced()
                i = inner.i
                list.add(sb.toString())
                // An argument list that is never closed stops at the end of the label and keeps
                // what was read.
                if (i >= s.length) break
                val c = s[i++]
                // After a ';' the loop reads the next argument, so "{a;b}" yields two entries.
                if (c == '}') break
            }
            return list
        }

        /** Converts one argument: stops at ';' or '}' outside nested braces. */
        fun runBalanced() {
            while (i < s.length) {
                val c = s[i]
                if (c == ';' || c == '}') return
                // A nested brace group is copied with its braces: "{x{a}}" gives the single
                // argument "x{a}".
                if (c == '{') {
                    out.append('{'); i++
                    runBalanced()
                    if (i < s.length) { out.append(s[i]); i++ }
                } else {
                    val before = i
                    run(setOf(';', '}', '{'))
                    // Leaves the loop if a step read nothing, which would otherwise repeat
                    // forever.
                    if (i == before) return
                }
            }
        }

        fun tag() {
            val start = ++i
            // The name is the whole run of letters and digits after '@', so "@PRIME2{x}" is PRIME2
            // and not PRIME followed by "2".
            while (i < s.length && s[i].isLetterOrDigit()) i++
            val name = s.substring(start, i)
            val a = args()
            // A missing argument reads as empty: "@DIV{a}" gives "\frac{a}{}".
            fun arg(n: Int) = a.getOrElse(n) { "" }
            // RT takes the radicand first and the index second: "@RT{x;3}" gives "\sqrt[3]{x}". An
            // unknown tag writes its arguments joined by spaces and drops its name.
            when (name) {
                "SUP" -> out.append("^{").append(arg(0)).append('}')
                "SUB" -> out.append("_{").append(arg(0)).append('}')
                "DIV", "DIVSM" -> out.append("\\frac{").append(arg(0)).append("}{").append(arg(1)).append('}')
                "RT" -> if (a.size > 1) out.append("\\sqrt[").append(arg(1)).append("]{").append(arg(0)).append('}')
                        else out.append("\\sqrt{").append(arg(0)).append('}')
                "OVERBAR", "OVDBBAR" -> out.append("\\overline{").append(arg(0)).append('}')
                "UNDRBAR", "UNDBBAR" -> out.append("\\underline{").append(arg(0)).append('}')
                "HAT" -> out.append("\\hat{").append(arg(0)).append('}')
                "ABS" -> out.append('|').append(arg(0)).append('|')
                "ABSL", "ABSR" -> out.append('|').append(a.joinToString(""))
                "NORM", "NORML", "NORMR" -> out.append("\\|").append(a.joinToString("")).append(if (name == "NORM") "\\|" else "")
                "i" -> out.append("\\textit{").append(arg(0)).append('}')
                "b" -> out.append("\\textbf{").append(arg(0)).append('}')
                "PRIME" -> out.append(arg(0)).append('\'')
                "PRIME2" -> out.append(arg(0)).append("''")
                "PRIME3" -> out.append(arg(0)).append("'''")
                "TILDE" -> out.append('~')
                "INTEGRAL", "SUM" -> {
                    out.append(if (name == "SUM") "\\sum" else "\\int")
                    // Two arguments are the lower and upper limits: "@SUM{i=1;n}" gives
                    // "\sum_{i=1}^{n} ". A single non-empty argument follows the command after a
                    // space.
                    if (a.size > 1) out.append("_{").append(arg(0)).append("}^{").append(arg(1)).append('}')
                    else if (arg(0).isNotEmpty()) out.append(' ').append(arg(0))
                    // The trailing space keeps the command apart from a following letter.
                    out.append(' ')
                }
                else -> out.append(a.joinToString(" "))
            }
        }
    }
}
