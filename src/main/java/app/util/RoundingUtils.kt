package app.util

import kotlin.math.roundToInt

/** Rounds drag and touch coordinates to whole pixels. */
object RoundingUtils {
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()

    @JvmStatic
    fun roundToInt(value: Double): Int = value.roundToInt()

    @JvmStatic
    fun round(value: Float): Int = value.roundToInt()
}
