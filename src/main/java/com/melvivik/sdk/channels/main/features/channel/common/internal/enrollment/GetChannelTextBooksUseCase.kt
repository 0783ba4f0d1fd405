/*
 * Loads a channel's textbooks from the repository and maps them to pojo models, turning any thrown
 * error into an empty list; invoke chooses whether that work runs on the IO dispatcher or in the
 * caller's context.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment

import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelTextBookDtoToChannelTextBookPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.providers.coroutines.CoroutineDispatchersProvider
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import kotlinx.coroutines.withContext

internal class GetChannelTextBooksUseCase(
    private val repository: PearsonChannelsRepository,
    private val dispatchers: CoroutineDispatchersProvider,
) {

    /**
     * A null repository result is mapped as an empty list, so both a null result and a failure
     * give emptyList().
     */
    private suspend fun execute(channelId: String) = try {
        ChannelTextBookDtoToChannelTextBookPojoMapper.map(
            repository.getTextBooks(channelId).orEmpty()
        )
    } catch (t: Throwable) {
        emptyList()
    }

    suspend operator fun invoke(
        channelId: String,
        performOnIoDispatcher: Boolean = true,
    ): List<ChannelTextBook> = if (performOnIoDispatcher) {
        withContext(dispatchers.io) {
            execute(channelId = channelId)
        }
    } else {
        execute(channelId = channelId)
    }
}
