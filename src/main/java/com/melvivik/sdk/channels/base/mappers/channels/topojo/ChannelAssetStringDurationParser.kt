package com.melvivik.sdk.channels.base.mappers.channels.topojo

/**
 * This mapper maps string duration (e.g 02:50) to a long (e.g 170).
 */
object ChannelAssetStringDurationParser {
    private const val errorDuration = 0

    /**
     * Index i holds the multiplier for the i-th field from the right: seconds, minutes, hours,
     * then days. At most four fields are accepted.
     */
    private val toSecMultipliers = listOf(
        1,
        60,
        60 * 60,
        60 * 60 * 24,
    )

    /**
     * Parses duration from a string format 0:0:0 to Long. It returns 0, if duration is blank or in invalid format.
     */
    fun parseDuration(input: String): Long {
        if (input.isBlank()) return errorDuration.toLong()

        // Empty fields count as zero, e.g. ":30" gives 30 and "1:02:50" gives 3770. Any
        // non-integer field makes the result 0.
        val timeValues = input.split(":")
            .map { if (it.isBlank()) "0" else it }
            .takeIf { it.none { element -> element.toIntOrNull() == null } }

        if (timeValues == null || timeValues.count() > toSecMultipliers.size) return errorDuration.toLong()

        return try {
            timeValues.reversedSafelyForOlderAPIs()
                .foldIndexed(0) { index, sum, str -> sum + str.toInt() * toSecMultipliers[index] }
                .toLong()
        } catch (e: Exception) {
            errorDuration.toLong()
        }
    }
}
