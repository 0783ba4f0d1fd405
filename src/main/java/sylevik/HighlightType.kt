/*
 * Names word, line and element highlighting, and each pairing of two.
 */
package sylevik

enum class HighlightType {
    WORD_HIGHLIGHT,
    LINE_HIGHLIGHT,
    ELEMENT_HIGHLIGHT,
    WORD_LINE_HIGHLIGHT,
    WORD_ELEMENT_HIGHLIGHT,
    LINE_ELEMENT_HIGHLIGHT
}
