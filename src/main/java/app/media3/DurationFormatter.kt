package app.media3

import android.content.Context
import android.util.Pair
import com.melvivik.audiobook.R
import java.util.Locale
import kotlin.math.abs

internal object DurationFormatter {
    /**
     * Format a duration.
     *
     * @param context The context used to access resources.
     * @param timeInMillis The duration in milliseconds.
     * @param defaultValue The value returned for both parts when [timeInMillis] is negative.
     * @return A [Pair] with Key=Duration in `[HH:]MM:SS`, Value=Duration formatted with units of Hour(s), Minute(s), and Second(s) with "and" if necessary.
     * If [timeInMillis] is negative the [Pair] is `Pair(defaultValue, defaultValue)`.
     */
    fun formatDuration(context: Context, timeInMillis: Long, defaultValue: String): Pair<String, String> {
        // Negative input stops here, so the abs below never changes the value.
        if (timeInMillis < 0) {
            return Pair(defaultValue, defaultValue)
        }

        val timeInMillisAbs = abs(timeInMillis)
        val timeHours = (timeInMillisAbs / (3600L * 1000L)).toInt()
        // This holds the milliseconds left over after whole hours, not minutes. Example: 3,725,000
        // ms gives 1 hour and 125,000 ms, which splits into 2 minutes and 5 seconds, so the first
        // value is "01:02:05".
        val timeMinutes = (timeInMillisAbs % (3600L * 1000L)).toInt()
        val timeSeconds = if (timeMinutes > 0) {
            timeMinutes % (60L * 1000L)
        } else {
            0
        }.toInt()
        val timeMinutesOnly = if (timeMinutes > 0) {
            timeMinutes / (60L * 1000L)
        } else {
            0
        }.toInt()
        val timeSecondsOnly = if (timeSeconds > 0) {
            timeSeconds / 1000L
        } else {
            0
        }.toInt()

        // The hour part is left out below one hour, giving MM:SS. For 0 ms this is "00:00", while
        // the worded text is empty.
        val timeUnformatted = String.format(
            Locale.getDefault(),
            "%s%02d:%02d",
            if (timeHours > 0) {
                String.format(Locale.getDefault(), "%02d:", timeHours)
            } else {
                ""
            },
            timeMinutesOnly,
            timeSecondsOnly
        )

        val sb = StringBuilder()
        val resources = context.resources
        if (timeHours > 0) {
            val formatted = resources.getQuantityString(R.plurals.hours, timeHours, timeHours)
            sb.append(formatted)
        }
        if (timeMinutesOnly > 0) {
            // The word "and" goes between hours and minutes only when no seconds follow, since the
            // seconds then carry it.
            if (timeHours > 0) {
                sb.append(" ")
                sb.append(
                    if (timeSecondsOnly > 0) {
                        ""
                    } else {
                        resources.getString(R.string.and)
                    }
                )
            }
            val formatted = resources.getQuantityString(R.plurals.minutes, timeMinutesOnly, timeMinutesOnly)
            sb.append(formatted)
        }
        if (timeSecondsOnly > 0) {
            // Seconds get "and" whenever hours or minutes come before them.
            if (timeHours > 0 || timeMinutesOnly > 0) {
                sb.append(" ")
                sb.append(resources.getString(R.string.and))
            }
            val formatted = resources.getQuantityString(R.plurals.seconds, timeSecondsOnly, timeSecondsOnly)
            sb.append(formatted)
        }
        val timeFormatted = sb.toString()

        return Pair(timeUnformatted, timeFormatted)
    }
}
