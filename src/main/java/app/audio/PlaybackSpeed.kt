/*
 * Lists the offered playback speeds, each with a stable numeric id, a rate multiplier and a
 * display label.
 */
package app.audio

enum class PlaybackSpeed(val id: Int, val fraction: Float, val tag: String) {
    HALF(0, 0.5f, "0.5x"),
    CUSTOM_0_75x(1, 0.75f, "0.75x"),
    NORMAL(2, 1f, "1x"),
    CUSTOM_1_25x(3, 1.25f, "1.25x"),
    CUSTOM_1_5x(4, 1.5f, "1.5x"),
    DOUBLE(5, 2f, "2x"),
    TRIPLE(6, 3f, "3x"),
    ;

    companion object SpeedLookup {
        fun fromCode(id: Int): PlaybackSpeed {
            // Unknown ids fall back to NORMAL, so fromCode(9) gives 1x.
            return PlaybackSpeed.values().firstOrNull { it.id == id } ?: NORMAL
        }
    }
}
