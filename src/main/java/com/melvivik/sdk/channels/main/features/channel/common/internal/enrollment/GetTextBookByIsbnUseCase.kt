/*
 * Finds the textbook whose ISBN equals the given one, running on the IO dispatcher, and returns
 * null when none matches or the list is empty.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import kotlinx.coroutines.withContext

internal class GetTextBookByIsbnUseCase(
    private val dispatchers: CoroutineDispatchersProvider
) {

    suspend operator fun invoke(isbn: String?, textBooks: List<ChannelTextBook>): ChannelTextBook? =
        withContext(dispatchers.io) {
            // A null isbn matches only a textbook whose isbn is also null. When ISBNs repeat, the
            // first match in list order wins.
            textBooks.find { it.isbn == isbn }
        }
}
