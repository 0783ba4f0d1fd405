/*
 * Lists where media can come from; its one constant marks a local file.
 */
package app.source

enum class MediaSource {
    LocalFile
}
