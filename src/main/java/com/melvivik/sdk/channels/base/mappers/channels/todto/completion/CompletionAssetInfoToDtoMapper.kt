package com.melvivik.sdk.channels.base.mappers.channels.todto.completion

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

/**
 * Maps the completion state of assets to a list of [CompletionAssetInfoDto]s.
 */
object CompletionAssetInfoToDtoMapper : Mapper<Map<String, Map<String, Map<String, Any?>>>, List<CompletionAssetInfoDto>?> {

    /**
     * Keys of the asset completion params.
     */
    private const val ANSWER_ID = "answerId"
    /**
     * An absent or non-List answerAttempts becomes an empty list. The cast is unchecked, so the
     * element types are not verified here.
     */
    private const val ANSWER_ATTEMPTS = "answerAttempts"
    /**
     * An absent or non-Boolean completed value is read as false, so a DTO is still built from
     * partial params.
     */
    private const val COMPLETED = "completed"

    /**
     * Takes the first entry of [from] and maps each of its assets, keyed by asset id, to a
     * [CompletionAssetInfoDto]. Returns null if there are no assets.
     */
    override fun map(from: Map<String, Map<String, Map<String, Any?>>>): List<CompletionAssetInfoDto>? =
        from.entries.firstOrNull()?.value?.map { assets ->
            assets.value.let { params ->
                CompletionAssetInfoDto(
                    assets.key,
                    params[ANSWER_ID] as? String,
                    params[ANSWER_ATTEMPTS] as? List<String> ?: listOf(),
                    params[COMPLETED] as? Boolean ?: false
                )
            }
        }?.takeIf { it.isNotEmpty() }
}
