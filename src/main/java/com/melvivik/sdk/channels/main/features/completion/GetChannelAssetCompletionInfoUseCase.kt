package com.melvivik.sdk.channels.main.features.completion

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.repositories.channels.completion.CompletionAssetsRepository

/**
 * UseCase that fetches asset completion info for a given channel (course).
 *
 * Inputs:
 * - channelId: Identifier of the channel/course whose completion info should be fetched.
 *
 * Returns:
 * - List<CompletionAssetInfoDto> describing per-asset completion data for the channel.
 */
class GetChannelAssetCompletionInfoUseCase(
    private val repository: CompletionAssetsRepository
) : suspend (String) -> List<CompletionAssetInfoDto>? {

    /**
     * Delegates straight to the repository's updateTocAssetsInfo and returns its list unchanged,
     * so any refresh or caching behaviour comes from the repository.
     */
    override suspend operator fun invoke(channelId: String): List<CompletionAssetInfoDto>? =
        repository.updateTocAssetsInfo(channelId)

}
