package com.melvivik.vegareader.utils

/**
 * The reader's read-aloud player as its listeners see it: a page's audio asks its listener (the
 * reader's view model) for the page's audio url.
 */
interface AudioPlayer {
    interface PlaybackListener {
        /** The audio url of [pageId], or null when the page has none. */
        fun onUrlLoaded(pageId: String): String?
    }
}
