/*
 * Sends asset votes in the background: initUseCase must run first to supply a coroutine scope and
 * two callbacks, then each invoke launches one repository vote in that scope. The updated asset
 * stats go to the completion callback, and any other exception goes to the failure callback.
 */
package com.melvivik.sdk.channels.main.features.channel.voting

import com.melvivik.sdk.channels.base.models.channels.dto.ChannelAssetsStatsDto
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AssetVotingUseCase(
    private val repository: PearsonChannelsRepository
) : Function1<VoteAssetInputIntent, Unit> {

    /**
     * Stays null until initUseCase runs, so before that each invoke silently does nothing.
     */
    private var coroutineScope: CoroutineScope? = null
    /**
     * Both callbacks default to no-ops, so results are dropped until initUseCase replaces them.
     */
    private var onVoteAssetComplete: (ChannelAssetsStatsDto) -> Unit = {}
    private var onVoteAssetFailed: (Throwable) -> Boolean = { true }

    internal fun initUseCase(
        coroutineScope: CoroutineScope,
        onVoteAssetComplete: (ChannelAssetsStatsDto) -> Unit,
        onVoteAssetFailed: (Throwable) -> Boolean,
    ) {
        this.coroutineScope = coroutineScope
        this.onVoteAssetComplete = onVoteAssetComplete
        this.onVoteAssetFailed = onVoteAssetFailed
    }

    override fun invoke(intent: VoteAssetInputIntent) {
        coroutineScope?.launch {
            try {
                val asset = repository.voteAsset(
                    channelId = intent.channelId,
                    chapterId = intent.chapterId,
                    tocId = intent.tocId,
                    assetId = intent.assetId,
                    rank = intent.rank,
                )
                onVoteAssetComplete(asset)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // The Boolean the callback returns is not used here.
                onVoteAssetFailed(error)
            }
        }
    }
}
