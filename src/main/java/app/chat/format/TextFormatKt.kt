/*
 * Turns raw text and millisecond counts into display strings. The duration helpers split
 * milliseconds into hours, minutes and seconds by integer division. The time-range helper also
 * builds a spoken form from plural resources. The remaining helpers are regex passes that drop
 * markup or tidy whitespace and can be chained.
 */
package app.chat.format

import android.content.Context
import android.util.Pair
import com.dratetia.brisabex.R
import java.util.Locale
import kotlin.math.abs
import kotlin.text.Charsets
import kotlin.text.Regex

fun String.normalizeUtf8(): String {
    return this.toByteArray(Charsets.UTF_8).toString(Charsets.UTF_8)
}

/**
 * For example, 3,725,000 ms gives "1h 2m 5s" and 45,000 ms gives "45s". Minutes are still shown
 * when hours are set, so 3,600,000 ms gives "1h 0m 0s".
 */
fun formatDuration(milliseconds: Long): String {
    val seconds = (milliseconds / 1000) % 60
    val minutes = (milliseconds / (1000 * 60)) % 60
    val hours = (milliseconds / (1000 * 60 * 60))
    val duration = StringBuilder()
    if (hours > 0) duration.append("${hours}h ")
    if (minutes > 0 || hours > 0) duration.append("${minutes}m ")
    duration.append("${seconds}s")
    return duration.toString().trim()
}

// Returns a clock-style string and a spoken description of the duration.
fun formatTimeRange(
    context: Context,
    timeInMillis: Long,
    defaultValue: String
): Pair<String, String> {
    // A negative input returns defaultValue for both the clock text and the spoken text.
    if (timeInMillis < 0) {
        return Pair(defaultValue, defaultValue)
    }
    val absMillis = abs(timeInMillis)
    val hours = (absMillis / (1000 * 60 * 60)).toInt()
    val minutes = ((absMillis % (1000 * 60 * 60)).toInt() / (1000 * 60)).takeIf { absMillis > 0 }
        ?: 0
    val seconds =
        (((absMillis % (1000 * 60 * 60)).toInt() % (1000 * 60)).toInt() / 1000).takeIf { absMillis > 0 }
            ?: 0

    // For example, 3,725,000 ms gives "01:02:05". Under an hour, the hour field is left out, so
    // 65,000 ms gives "01:05".
    val timeDisplay = String.format(
        Locale.getDefault(), "%s%02d:%02d", if (hours > 0) String.format(
            Locale.getDefault(),
            "%02d:",
            hours
        ) else "", minutes, seconds
    )

    val timeAudio = StringBuilder()
    val resources = context.resources
    if (hours > 0) {
        timeAudio.append(resources.getQuantityString(R.plurals.hours, hours, hours))
    }
    if (minutes > 0) {
        if (hours > 0) {
            // The "and" word goes before the minutes only when no seconds follow. Otherwise it
            // goes before the seconds.
            timeAudio.append(" ").append(if (seconds > 0) "" else resources.getString(R.string.and))
        }
        timeAudio.append(resources.getQuantityString(R.plurals.minutes, minutes, minutes))
    }
    if (seconds > 0) {
        if (hours > 0 || minutes > 0) {
            timeAudio.append(" ").append(resources.getString(R.string.and))
        }
        timeAudio.append(resources.getQuantityString(R.plurals.seconds, seconds, seconds))
    }

    return Pair(timeDisplay, timeAudio.toString())
}

/**
 * Because \s also matches newlines, a run of blank lines collapses into one newline.
 */
fun collapseSpacedNewlines(input: String): String =
    input.replace(Regex("\\s*\\n\\s*"), "\n")

/**
 * A blank line must hold at least one whitespace character to be matched here.
 */
fun collapseBlankLines(input: String): String =
    input.replace(Regex("\\n\\s+\\n"), "\n\n")

fun stripHtmlTags(text: String): String =
    text.replace(Regex("<[^>]*>"), "").trim()

/**
 * Every hyphen, every ">" and every digit run followed by a dot is removed, wherever it appears.
 */
fun stripMarkdown(text: String): String =
    text.replace(Regex("(\\*\\*|\\*|_|~~|\\[.*?\\]\\(.*?\\)|`.*?`|#+|\\-|>|\\d+\\.)"), "").trim()

fun stripMathTags(text: String): String =
    text.replace(Regex("<math.*?>.*?</math>", RegexOption.DOT_MATCHES_ALL), "").trim()
