/*
 * Eight fixed speeds, each with a numeric id, a multiplier and a display label; ids run 0 to 7 in
 * order of increasing speed.
 */
package app.audio.player

enum class PlaybackSpeed(private val id: Int,
                         val fraction: Float,
                         private val tag: String) {
    HALF(0, 0.5f, "0.5x"),
    CUSTOM_0_75x(1, 0.75f, "0.75x"),
    NORMAL(2, 1.0f, "1x"),
    CUSTOM_1_25x(3, 1.25f, "1.25x"),
    CUSTOM_1_5x(4, 1.5f, "1.5x"),
    DOUBLE(5, 2.0f, "2x"),
    CUSTOM_2_5x(6, 2.5f, "2.5x"),
    TRIPLE(7, 3.0f, "3x");

    fun getId(): Int = id


    val label: String get() = tag

    companion object PlaybackSpeedFactory {
        /**
         * Unknown ids, for example 8 or -1, fall back to NORMAL instead of failing.
         */
        fun findById(id: Int): PlaybackSpeed = values().find { it.getId() == id } ?: NORMAL
    }
}
