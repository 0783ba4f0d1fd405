/*
 * Declares suspending operations on completion asset info for channels. The current info is also
 * exposed as a StateFlow holding a map of DTOs keyed by string.
 */
package com.melvivik.sdk.channels.base.repositories.channels.completion

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import kotlinx.coroutines.flow.StateFlow

interface CompletionAssetsRepository {
    val assetsInfoState: StateFlow<Map<String, CompletionAssetInfoDto>>

    suspend fun updateChapterAssetsInfo(
        channelId: String,
        tocId: String,
        chapterId: String,
    )

    /**
     * The result is nullable, so callers must handle null separately from an empty list.
     */
    suspend fun updateTocAssetsInfo(
        channelId: String
    ): List<CompletionAssetInfoDto>?

    suspend fun setCompleted(assetCompleteData: AssetCompleteData): Boolean

    /**
     * All four parameters are plain Strings, so the compiler cannot catch swapped arguments among
     * type, assetId and answerId.
     */
    suspend fun selectAnswer(channelId: String,
                             type: String,
                             assetId: String,
                             answerId: String)

    suspend fun resetAnswer(channelId: String, assetId: String)
}
