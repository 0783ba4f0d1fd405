/*
 * Declares four enum constants, with ordinals from SELECTED 0 to FAILED 3.
 */
package app.content2

enum class DownloadState {
    SELECTED,DOWNLOADING,REMOVING,FAILED
}
