/*
 * Gson target for playback JSON: the "Speed" and "CCMode" keys fill the privately set fields
 * reflectively.
 */
package com.melvivik.vegareader.analytics

class VideoPlaybackSettings {
    @com.google.gson.annotations.SerializedName("Speed")
    var speed: String? = null
        private set

    @com.google.gson.annotations.SerializedName("CCMode")
    var ccMode: String? = null
        private set

    companion object
}
