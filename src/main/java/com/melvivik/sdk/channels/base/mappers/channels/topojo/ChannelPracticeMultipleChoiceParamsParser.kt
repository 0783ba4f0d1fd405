/*
 * Turns a loosely typed map tree into multiple-choice practice params. parseParams reads the
 * question text, the optional solution id and the hidden flag, then hands each entry of the
 * answers array to parseAnswers. An incomplete answer is dropped on its own, while a missing
 * question text or an empty list of surviving answers makes the whole asset null.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceAnswer
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetMultipleChoiceQuestion
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelMultipleChoiceAssetParams

internal object ChannelPracticeMultipleChoiceParamsParser : ChannelAssetParamsParser<ChannelMultipleChoiceAssetParams> {

    private fun parseAnswers(source: Map<String, Any?>): ChannelAssetMultipleChoiceAnswer? {
        val correct = source["correct"] as? Boolean
        val answer = source.getSubMapByKey("answer")
        val id = answer?.get("id") as? String
        val params = answer?.getSubMapByKey("params")
        val rtext1 = params?.get("rtext") as? String
        val explanation = source.getSubMapByKey("explanation")
        val params1 = explanation?.getSubMapByKey("params")
        val rtext2 = params1?.get("rtext") as? String

        // All four values must be present
        return if (listOfNotNull(id, correct, rtext1, rtext2).size == 4) {
            // The listOfNotNull size check above means none of these !! assertions can throw; an
            // answer that lacks explanation.params.rtext, for example, returns null instead.
            ChannelAssetMultipleChoiceAnswer(id!!, correct!!, rtext1!!, rtext2!!)
        } else {
            null
        }
    }

    override fun parseParams(source: Map<String, Any?>): ChannelMultipleChoiceAssetParams? {
        val rtext = source.getSubMapByKey("question")
            ?.getSubMapByKey("params")
            ?.get("rtext") as? String
        val solutionId = source["solutionId"] as? String
        val answers = source.getSubMapArrayByKey("answers")
            ?.mapNotNull(::parseAnswers)
        val hidden = source["hidden"] as? Boolean
        // Both rtext and answers must exist, and the answer list must still be non-empty after
        // mapNotNull has filtered it, so three answers that all fail parseAnswers reject the
        // asset.
        return if (
            listOfNotNull(rtext, answers).size == 2 &&
            !answers.isNullOrEmpty()
        ) {
            // solutionId may stay null, hidden falls back to false when it is absent or not a
            // Boolean, and the question text is also used as content.
            ChannelMultipleChoiceAssetParams(
                solutionId = solutionId,
                question = ChannelAssetMultipleChoiceQuestion(text = rtext!!),
                answers = answers,
                isHidden = hidden ?: false,
                content = rtext!!
            )
        } else {
            null
        }
    }
}
