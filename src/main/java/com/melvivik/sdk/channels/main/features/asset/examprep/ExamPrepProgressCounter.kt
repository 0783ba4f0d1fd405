/*
 * Folds problem assets that have completion records into a running (correct, incorrect) pair. Each
 * asset type applies its own rule: multiple choice compares answer ids, and simple questions count
 * completions.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import com.melvivik.sdk.channels.base.models.channels.dto.completion.CompletionAssetInfoDto
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams

/**
 * Counts (correct, incorrect) answers for the given problem assets, or returns null
 * when there is no completion data or no problem asset.
 */
internal fun Map<String, CompletionAssetInfoDto?>.countExamPrepProgress(
    problemAssets: List<ChannelAsset>
): Pair<Int, Int>? {
    if (this.isEmpty() || problemAssets.isEmpty()) return null
    // Assets with no record of a matching assetId are dropped. If several records match, the first
    // in the map's value order is used.
    return problemAssets
        .asSequence().filter { asset -> this.values.mapNotNull { it?.assetId }.contains(asset.id) }
        .map { problemAsset -> Pair(first = problemAsset, second = this.values.firstOrNull { it?.assetId == problemAsset.id }) }
        .fold(initial = Pair(0, 0)) { (correct, incorrect), pair ->
            when (pair.first.type) {
                ChannelAssetType.MULTIPLE_CHOICE -> {
                    // A null or empty answerId counts as unanswered and leaves both counts
                    // unchanged.
                    if (pair.second?.answerId.isNullOrEmpty()) {
                        (correct to incorrect)
                    } else {
                        // Only the first answer flagged correct is compared; for example, answerId
                        // "b" against a correct "a" adds one to incorrect.
                        val correctAnswerId =
                            (pair.first.params as ChannelMultipleChoiceAssetParams)
                                .answers.firstOrNull { it.correct }?.id ?: ""
                        if (correctAnswerId == pair.second?.answerId) {
                            (correct + 1 to incorrect)
                        } else {
                            (correct to incorrect + 1)
                        }
                    }
                }

                // Simple questions never add to incorrect, and other asset types add to neither
                // count.
                ChannelAssetType.SIMPLE_QUESTIONS -> (correct + if (pair.second?.completed == true) 1 else 0) to incorrect
                else -> correct to incorrect
            }
        }
}
