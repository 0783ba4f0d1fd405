/*
 * Declares the kinds of resource, each paired with a readable display label.
 */
package app.analytics2

enum class ResourceType(private val label: String) {
    AUDIOBOOK("Audiobook"),
    PLAYLIST("Playlist"),
    EMBEDDED_AUDIO("Embedded Audio"),
    HEAD_SPACE_AUDIO("Headspace"),
    TOC("TOC");
}
