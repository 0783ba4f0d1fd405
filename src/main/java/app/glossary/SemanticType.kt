/*
 * Kinds of text decoration a Semantics range can apply to its characters.
 */
package app.glossary

enum class SemanticType {
    SUBSCRIPT , SUPERSCRIPT, STRONG, ITALIC, UNDERLINE, STRIKETHROUGH, CODE
}
