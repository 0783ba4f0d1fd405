package com.dratetia.ada.glossary.model

/** Inline styles a glossary text range can carry. */
enum class SemanticsType {
    STRONG, ITALIC, UNDERLINE, STRIKETHROUGH, SUBSCRIPT, SUPERSCRIPT, CODE
}
