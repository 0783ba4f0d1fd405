/*
 * Keeps a local cache of per-asset completion state for channels and publishes it as a StateFlow
 * keyed by asset id alone. Answer and completion changes update the cache and the flow first, and
 * only then are sent to the API through errorHandler.handleError. Chapter data is fetched from the
 * API and merged into the same cache, at most once per chapter within the timeout window.
 * Course-wide data is fetched and returned without touching the cache.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.mappers.channels.todto.completion.CompletionAssetInfoToDtoMapper
import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.completion.AssetCompleteData
import com.melvivik.sdk.channels.base.repositories.channels.completion.CompletionAssetsRepository
import com.melvivik.sdk.channels.network.api.channels.CompletionAssetsApi

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class CompletionAssetsRepositoryImpl(
    private val api: CompletionAssetsApi,
    private val authProvider: AuthProvider,
    private val errorHandler: ErrorHandler,
    private val localDataSource: ChannelsLocalDataSource,
) : CompletionAssetsRepository {

    /**
     * Published view of assetsInfo with the channel prefix stripped from each key. If two channels
     * share an asset id, mapKeys keeps only the entry that comes last.
     */
    private val _assetsInfoState = MutableStateFlow<Map<String, CompletionAssetInfoDto>>(emptyMap())
    /**
     * Source of truth for the flow, keyed by getAssetInfoKey so the same asset id in different
     * channels stays separate.
     */
    private val assetsInfo = mutableMapOf<String, CompletionAssetInfoDto>()
    /**
     * Time in milliseconds of the last fetch attempt for each channel/chapter pair, used by
     * isAlive to throttle updateChapterAssetsInfo.
     */
    private val chaptersTimestamps = mutableMapOf<String, Long>()

    private fun getAssetInfoKey(channelId: String, assetId: String): String {
        return channelId + COMPLETION_ID_DELIMITER + assetId
    }

    private fun getTimestampKey(channelId: String, chapterId: String): String {
        return channelId + COMPLETION_ID_DELIMITER + chapterId
    }

    /**
     * The comparison is strict. With timestamp 1,000,000 and now 1,250,000, the difference is
     * 250,000, which is below 300,000, so the entry is alive. At now 1,300,000 it has expired.
     */
    private fun isAlive(timestamp: Long): Boolean {
        val currentTimestamp = System.currentTimeMillis()
        return currentTimestamp - timestamp < COMPLETION_DATA_TIMEOUT_MS
    }

    private suspend fun isUserAnonymous(): Boolean {
        return authProvider.getUserId().isBlank()
    }

    private fun updateAssetsInfoStates(assetsInfo: Map<String, CompletionAssetInfoDto>) {
        // substringAfter cuts at the first delimiter, so "c1_%_a7" becomes "a7".
        _assetsInfoState.value = assetsInfo.mapKeys {
            it.key.substringAfter(COMPLETION_ID_DELIMITER)
        }
    }

    override val assetsInfoState: StateFlow<Map<String, CompletionAssetInfoDto>>
        get() = _assetsInfoState.asStateFlow()

    override suspend fun resetAnswer(channelId: String, assetId: String) {
        val assetInfoKey = getAssetInfoKey(channelId, assetId)
        val cachedAssetInfo = assetsInfo[assetInfoKey]
        // The cache and the flow are updated before the API call, so observers see the reset right
        // away. The cache is not reverted if the request fails.
        assetsInfo[assetInfoKey] = cachedAssetInfo?.copy(
            completed = false,
            answerId = null,
        ) ?: CompletionAssetInfoDto(
            assetId = assetId,
            completed = false,
            answerAttempts = emptyList(),
            answerId = null,
        )
        updateAssetsInfoStates(assetsInfo)
        errorHandler.handleError {
            api.resetAnswer(channelId, assetId)
        }
    }

    override suspend fun selectAnswer(
        channelId: String,
        type: String,
        assetId: String,
        answerId: String,
    ) {
        val assetInfoKey = getAssetInfoKey(channelId, assetId)
        val cachedAssetInfo = assetsInfo[assetInfoKey]
        assetsInfo[assetInfoKey] = cachedAssetInfo?.copy(
            completed = true,
            answerId = answerId,
        ) ?: CompletionAssetInfoDto(
            assetId = assetId,
            completed = true,
            answerAttempts = emptyList(),
            answerId = answerId,
        )
        updateAssetsInfoStates(assetsInfo)
        errorHandler.handleError {
            api.selectAnswer(channelId, type, assetId, answerId)
        }
    }

    override suspend fun setCompleted(assetCompleteData: AssetCompleteData): Boolean {
        val (channelId, assetId, channelFlow) = assetCompleteData
        val assetInfoKey = getAssetInfoKey(channelId, assetId)
        val cachedAssetInfo = assetsInfo[assetInfoKey]
        // Toggles the cached state: a cached true becomes false, and a missing entry or a cached
        // false becomes true. A new entry is therefore always created as completed.
        val markAsCompleted = !(cachedAssetInfo?.completed ?: false)
        assetsInfo[assetInfoKey] = cachedAssetInfo?.copy(
            completed = markAsCompleted,
        ) ?: CompletionAssetInfoDto(
            assetId = assetId,
            completed = true,
            answerAttempts = emptyList(),
            answerId = null,
        )
        updateAssetsInfoStates(assetsInfo)
        errorHandler.handleError {
            api.setCompleted(channelId, channelFlow, assetId, markAsCompleted)
        }
        // Returns the new local state whatever the API call's outcome.
        return markAsCompleted
    }

    override suspend fun updateChapterAssetsInfo(channelId: String, tocId: String, chapterId: String) {
        val userId = authProvider.getUserId()
        // A blank user id skips the fetch and leaves the cache unchanged.
        if (userId.isBlank()) {
            return
        }

        val chapterTimestampKey = getTimestampKey(channelId, chapterId)
        val chapterTimestamp = chaptersTimestamps[chapterTimestampKey]
        if (chapterTimestamp == null || !isAlive(chapterTimestamp)) {
            val anonymous = isUserAnonymous()
            val localTocId = localDataSource.getTocId(channelId, anonymous)

            val result = errorHandler.handleError {
                // A locally stored toc id takes priority. The caller's tocId is used only when the
                // stored one is empty.
                val id = if (localTocId.isEmpty()) tocId else localTocId
                val assetsInfo = api.getAssetsInfo(channelId, chapterId, id)
                CompletionAssetInfoToDtoMapper.map(assetsInfo)
            }

            // The timestamp is recorded even when result is null. A failed fetch is therefore not
            // retried until the timeout passes.
            chaptersTimestamps[chapterTimestampKey] = System.currentTimeMillis()
            result?.forEach {
                // Fetched entries are merged into the cache. Cached assets missing from the
                // response keep their old values.
                this.assetsInfo[getAssetInfoKey(channelId, it.assetId)] = it
            }
            updateAssetsInfoStates(assetsInfo)
        }
    }

    /**
     * Returns the mapped list directly. The cache and the published flow are not updated.
     */
    override suspend fun updateTocAssetsInfo(channelId: String): List<CompletionAssetInfoDto>? {
        return errorHandler.handleError {
            val assetsInfo = api.getCourseAssetsInfo(channelId)
            CompletionAssetInfoToDtoMapper.map(assetsInfo)
        }
    }

    private companion object {
        // Cache data for 5 minutes
        private const val COMPLETION_DATA_TIMEOUT_MS = 300000L

        /**
         * Separator between channel id and asset or chapter id in cache keys.
         */
        private const val COMPLETION_ID_DELIMITER = "_%_"
    }
}
