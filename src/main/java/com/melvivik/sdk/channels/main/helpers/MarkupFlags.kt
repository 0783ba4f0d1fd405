/*
 * Models text styling markers as singleton objects and converts them to and from HTML-like tag
 * names. fromTag turns a tag name into a marker, and switch combines that marker with the
 * currently active one. toTag turns a marker back into a tag name, so a parser can track one
 * active style while it walks through tags. Tag names are matched exactly, so case variants such
 * as "B" become UnknownMarkup.
 */
package com.melvivik.sdk.channels.main.helpers

sealed class MarkupFlags {
    object MarkupBold : MarkupFlags()
    object MarkupItalic : MarkupFlags()
    object MarkupUnderline : MarkupFlags()
    object MarkupStrike : MarkupFlags()
    object MarkupParagraph : MarkupFlags()
    object MarkupQuote : MarkupFlags()
    object MarkupBoldItalic : MarkupFlags()
    object MarkupNewLine : MarkupFlags()
    object UnknownMarkup : MarkupFlags()

    /**
     * Combines this style with [switchStyle]; bold and italic merge into or split from bold-italic
     *
     * @param switchStyle the style being toggled
     * @return MarkupFlag which can be null, meaning to consume
     */
    infix fun switch(switchStyle: MarkupFlags): MarkupFlags? {
        /**
         * Bold and italic toggle and layer: Bold switch Italic gives MarkupBoldItalic, and
         * MarkupBoldItalic switch Bold gives MarkupItalic again. Any other incoming style replaces
         * the current one, so Bold switch Underline returns Underline.
         */
        return when (this) {
            is MarkupBold -> {
                when (switchStyle) {
                    is MarkupBold -> null
                    is MarkupItalic -> MarkupBoldItalic
                    else -> switchStyle
                }
            }
            is MarkupItalic -> {
                when (switchStyle) {
                    is MarkupBold -> MarkupBoldItalic
                    is MarkupItalic -> null
                    else -> switchStyle
                }
            }
            is MarkupBoldItalic -> {
                when (switchStyle) {
                    is MarkupBold -> MarkupItalic
                    is MarkupItalic -> MarkupBold
                    else -> switchStyle
                }
            }
            else -> {
                // Every subclass is an object, so a matching class means the same style, and that
                // style toggles off to null.
                if (this::class == switchStyle::class) {
                    return null
                }
                return switchStyle
            }
        }
    }

    fun toTag(open: Boolean = true): String {
        val s = when (this) {
            is MarkupBold -> "strong"
            is MarkupItalic -> "em"
            is MarkupUnderline -> "u"
            is MarkupStrike -> "strike"
            is MarkupParagraph -> ""
            is MarkupQuote -> "blockquote"
            is MarkupBoldItalic -> "B+I(test)"
            else -> ""
        }
        // A closing tag is the name with a leading slash, so markers with an empty name, such as
        // MarkupParagraph or MarkupNewLine, yield just "/".
        return if (!open) "/$s" else s
    }

    companion object {
        fun fromTag(tag: String): MarkupFlags {
            return when (tag) {
                "strong", "b" -> MarkupBold
                "em", "i" -> MarkupItalic
                "u" -> MarkupUnderline
                "s", "strike" -> MarkupStrike
                "blockquote" -> MarkupQuote
                "p" -> MarkupParagraph
                "br" -> MarkupNewLine
                "br /" -> MarkupNewLine
                else -> UnknownMarkup
            }
        }
    }
}
