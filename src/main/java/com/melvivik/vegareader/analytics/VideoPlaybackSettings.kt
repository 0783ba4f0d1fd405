package com.melvivik.vegareader.analytics

/**
 * Nothing in this class sets the values, so they come only from Gson parsing of the event label.
 */
class VideoPlaybackSettings {
    @te.c_2("Speed")
    var speed: String? = null
        private set

    @te.c_2("CCMode")
    var ccMode: String? = null
        private set

    companion object
}
