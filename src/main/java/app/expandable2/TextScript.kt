/*
 * Lists the two script positions a Semantics2 span can apply.
 */
package app.expandable2

enum class TextScript {
    SUBSCRIPT,
    SUPERSCRIPT
}
