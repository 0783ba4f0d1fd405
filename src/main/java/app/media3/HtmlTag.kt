/*
 * Maps each supported inline or block HTML element to the literal strings of its opening and
 * closing tag, so each constant carries exactly one pair of plain text markers.
 */
package app.media3

/**
 * The tag strings are lowercase literals with no attributes, so an opening tag such as <p class=x>
 * is not equal to PARAGRAPH.openTag.
 */
internal enum class HtmlTag(
    val openTag: String,
    val closeTag: String
) {
    BLOCK_QUOTE(
        openTag = "<blockquote>",
        closeTag = "</blockquote>",
    ),
    BOLD(
        openTag = "<b>",
        closeTag = "</b>",
    ),
    CODE(
        openTag = "<code>",
        closeTag = "</code>",
    ),
    ITALIC(
        openTag = "<i>",
        closeTag = "</i>",
    ),
    PARAGRAPH(
        openTag = "<p>",
        closeTag = "</p>",
    ),
    SPAN(
        openTag = "<span>",
        closeTag = "</span>",
    ),
    SUB_SCRIPT(
        openTag = "<sub>",
        closeTag = "</sub>",
    ),
    SUPER_SCRIPT(
        openTag = "<sup>",
        closeTag = "</sup>",
    ),
    STRIKE_THROUGH(
        openTag = "<s>",
        closeTag = "</s>",
    ),
    UNDERLINE(
        openTag = "<u>",
        closeTag = "</u>",
    ),
    BREAK(
        openTag = "<br>",
        closeTag = "</br>",
    )
}
