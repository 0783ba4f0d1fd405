/*
 * Filters text-books against a free-text query on the IO dispatcher. A book is kept when any query
 * word appears, ignoring case, in its title, author, edition, description, ordinalized edition or
 * publisher. Query words are split and trimmed as in the course search, with a single space as the
 * fallback for a blank query.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import kotlinx.coroutines.withContext

internal class SearchTextBooksUseCase(private val dispatchers: CoroutineDispatchersProvider) {

    suspend operator fun invoke(
        query: String,
        textBooks: List<ChannelTextBook>
    ): List<ChannelTextBook> = withContext(dispatchers.io) {
        // "3rd  ed" yields ["3rd", "ed"]. Each word is tried against each field, so one match in
        // any field is enough to keep a book.
        val searchStr = query
            .split(" ")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .ifEmpty { listOf(" ") }
        try {

            //Filter text-books matching entered query...
            textBooks
                .filter { textBook ->
                    when {
                        // Fields are checked in order and stop at the first match. Null fields
                        // other than the title are searched as empty text.
                        searchStr.any {
                            textBook.title.contains(it, ignoreCase = true)
                        } -> true

                        searchStr.any {
                            (textBook.author.orEmpty()).contains(it, ignoreCase = true)
                        } -> true

                        searchStr.any {
                            (textBook.edition.orEmpty()).contains(it, ignoreCase = true)
                        } -> true

                        searchStr.any {
                            (textBook.description.orEmpty()).contains(it, ignoreCase = true)
                        } -> true

                        searchStr.any {
                            (textBook.ordinalizedEdition.orEmpty()).contains(it, ignoreCase = true)
                        } -> true

                        searchStr.any {
                            (textBook.publisher.orEmpty()).contains(it, ignoreCase = true)
                        } -> true

                        else -> false
                    }
                }

        } catch (e: Throwable) {
            // Any exception while filtering returns an empty list, so callers see no matches
            // rather than an error.
            emptyList()
        }
    }

}
