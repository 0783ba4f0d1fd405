/*
 * Defines the two display modes a resource list can use.
 */
package app.content2

enum class LayoutMode {
    LIST,
    CARD
}
