/*
 * Pairs each listed HTML element with its literal opening and closing markup, so text can be
 * wrapped by joining openTag, the content and closeTag.
 */
package app.content

/**
 * An enumeration of HTML tags with their opening and closing forms.
 */
enum class HtmlTag(val openTag : String, val closeTag : String)
{
    /**
     * Every constant's tags carry no attributes, so markup built from them has no class or style.
     */
    BLOCK_QUOTE(openTag = "<blockquote>", closeTag = "</blockquote>"),
    BOLD(openTag = "<b>", closeTag = "</b>"),
    CODE(openTag = "<code>", closeTag = "</code>"),
    ITALIC(openTag = "<i>", closeTag = "</i>"),
    PARAGRAPH(openTag = "<p>", closeTag = "</p>"),
    SPAN(openTag = "<span>", closeTag = "</span>"),
    SUB_SCRIPT(openTag = "<sub>", closeTag = "</sub>"),
    SUPER_SCRIPT(openTag = "<sup>", closeTag = "</sup>"),
    STRIKE_THROUGH(openTag = "<s>", closeTag = "</s>"),
    UNDERLINE(openTag = "<u>", closeTag = "</u>"),
    BREAK(openTag = "<br>", closeTag = "</br>");
}
