/*
 * Builds simple-question params from a map tree by reading the question map, its id and
 * params.rtext, plus the top-level solutionIds list. Any missing or mistyped value makes
 * parseParams return null.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetQuestion
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetQuestionParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelSimpleQuestionsAssetParams

internal object ChannelPracticeSimpleQuestionParamsParser : ChannelAssetParamsParser<ChannelSimpleQuestionsAssetParams> {
    override fun parseParams(source: Map<String, Any?>): ChannelSimpleQuestionsAssetParams? =
        (source["question"] as? Map<String, Any?>)?.run {
            val id = get("id") as? String
            // This is read from the outer source, not from the question map that run has made the
            // receiver. The cast checks only that the value is a List, not the type of its
            // elements.
            val solutionIds = source["solutionIds"] as? List<String>
            val params = get("params") as? Map<String, Any?>
            val rtext = params?.get("rtext") as? String

            // All four values must be present
            if (listOfNotNull(id, solutionIds, params, rtext).size == 4) {
                // rtext fills both the question's rich text and the asset content.
                ChannelSimpleQuestionsAssetParams(
                    question = ChannelAssetQuestion(
                        id = id!!,
                        params = ChannelAssetQuestionParams(richText = rtext),
                        solutionIds = solutionIds!!
                    ),
                    content = rtext!!
                )
            } else {
                null
            }
        }
}
