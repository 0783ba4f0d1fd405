package app.util

import kotlin.math.roundToInt
import kotlin.math.roundToLong

/** Rounds drag and touch coordinates to whole pixels, and the reader's audio offsets to milliseconds. */
object RoundingUtils {
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()

    @JvmStatic
    fun roundToInt(value: Double): Int = value.roundToInt()

    @JvmStatic
    fun round(value: Float): Int = value.roundToInt()

    @JvmStatic
    fun roundToLong(value: Double): Long = value.roundToLong()
}
