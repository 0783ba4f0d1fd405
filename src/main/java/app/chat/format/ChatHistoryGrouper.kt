/*
 * Sorts chat history entries into localized date sections, and also offers Base64 and
 * epoch-to-Calendar helpers. groupByDate builds boundary Calendars counted back from midnight
 * today. It pairs each section label with an "after this boundary" test, in newest-to-oldest
 * order, and files each chat under the first test its updatedOn passes. calendarOf turns those
 * timestamps into Calendars, while encodeBase64 stands apart from the grouping.
 */
package app.chat.format

import android.util.Base64
import app.brisabex.LocalizedStrings
import com.dratetia.brisabex.R
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.Response
import java.util.Calendar

/**
 * Helpers for grouping chat history and encoding strings.
 *
 * No Android UI, no Compose, no navigation. The only Android dependency
 * is [Base64], used by [encodeBase64].
 */
object ChatHistoryGrouper {

    /**
     * Bucket a list of past chats into human-friendly date sections
     * ("Today", "This week", …), ordered from newest to oldest section.
     */
    fun groupByDate(
        messages: List<Response>,
        resourceProvider: LocalizedStrings
    ): Map<String, List<Response>> {
        // Truncating to midnight makes "Today" mean anything strictly after the start of the
        // current day, in the device's default time zone.
        val now = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Each boundary is cloned before set or add because both mutate in place. Without the
        // copies, shifting one boundary would move the others.
        val startOfWeek = now.clone() as Calendar
        // The week start follows the locale's first day of week. Example: with Sunday first and
        // today a Wednesday, a chat on Monday at 10:00 fails the today test but passes this one,
        // so it lands in "This week".
        startOfWeek.set(Calendar.DAY_OF_WEEK, startOfWeek.firstDayOfWeek)

        val startOfLastWeek = startOfWeek.clone() as Calendar
        startOfLastWeek.add(Calendar.WEEK_OF_YEAR, -1)

        val startOfTwoWeeksAgo = startOfWeek.clone() as Calendar
        startOfTwoWeeksAgo.add(Calendar.WEEK_OF_YEAR, -2)

        val startOfThreeWeeksAgo = startOfWeek.clone() as Calendar
        startOfThreeWeeksAgo.add(Calendar.WEEK_OF_YEAR, -3)

        val startOfThisMonth = now.clone() as Calendar
        startOfThisMonth.set(Calendar.DAY_OF_MONTH, 1)

        val startOfLastMonth = startOfThisMonth.clone() as Calendar
        startOfLastMonth.add(Calendar.MONTH, -1)

        val startOfTwoMonthsAgo = startOfLastMonth.clone() as Calendar
        startOfTwoMonthsAgo.add(Calendar.MONTH, -1)

        // mapOf keeps insertion order, so the tests run from narrowest to widest. Because after is
        // strict, a chat stamped exactly on a boundary drops into the next older section.
        val groups = mapOf(
            resourceProvider.getString(R.string.ai_tutor_today) to { cal: Calendar -> cal.after(now) },
            resourceProvider.getString(R.string.ai_tutor_this_week) to { cal: Calendar -> cal.after(startOfWeek) },
            resourceProvider.getString(R.string.ai_tutor_last_week) to { cal: Calendar -> cal.after(startOfLastWeek) },
            resourceProvider.getString(R.string.ai_tutor_2_weeks_ago) to { cal: Calendar -> cal.after(startOfTwoWeeksAgo) },
            resourceProvider.getString(R.string.ai_tutor_3_weeks_ago) to { cal: Calendar -> cal.after(startOfThreeWeeksAgo) },
            resourceProvider.getString(R.string.ai_tutor_last_month) to { cal: Calendar -> cal.after(startOfLastMonth) },
            resourceProvider.getString(R.string.ai_tutor_2_months_ago) to { cal: Calendar -> cal.after(startOfTwoMonthsAgo) },
            resourceProvider.getString(R.string.ai_tutor_older) to { _: Calendar -> true } // Lowest priority catch-all
        )

        val sortOrder = groups.keys.toList()

        // Sections are ordered by their position in the label list rather than alphabetically.
        // Sections with no chats never appear.
        val groupedHistory = sortedMapOf<String, MutableList<Response>>(compareBy { sortOrder.indexOf(it) })

        messages.forEach { history ->
            val date = calendarOf(history.updatedOn)
            val key = groups.entries.firstOrNull { (_, cond) -> cond(date) }?.key
            // The final catch-all always matches, so every chat is placed.
            if (key != null) {
                groupedHistory.getOrPut(key) { mutableListOf() }.add(history)
            }
        }

        // SortedMap<String, MutableList<Response>> -> Map<String, List<Response>>
        return groupedHistory.mapValues { it.value.toList() }
    }

    /** Base64-encode a string without line wrapping. */
    fun encodeBase64(inputString: String?): String {
        // A null input encodes an empty byte array and gives an empty string.
        val inputBytes = inputString.orEmpty().toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(inputBytes, Base64.NO_WRAP)
    }

    /** Calendar set to the given epoch milliseconds. */
    fun calendarOf(timeMillis: Long): Calendar {
        return Calendar.getInstance().apply { this.timeInMillis = timeMillis }
    }
}
