/*
 * Converts a chatbot question-and-video item into an AI multiple-choice record, taking its id, the
 * question text and the correct answer's text as explanation; a missing required piece yields
 * null.
 */
package com.melvivik.sdk.channels.main.features.channel.brisabex.lib

import com.melvivik.sdk.channels.base.network.models.channels.AiMcqData
import com.melvivik.sdk.channels.base.utils.mapping.Mapper
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.VideoOrQuestionAssetData

object TextSolutionToAiMcqData : Mapper<VideoOrQuestionAssetData, AiMcqData> {
    override fun map(from: VideoOrQuestionAssetData?): AiMcqData? {
        return from?.practiceAsset?.run {
            val id = id ?: return null
            val questionText = params?.question?.params?.rText ?: return null
            val correctOption =
                params?.answers?.find { it.correct == true }

            // The first answer flagged correct supplies the explanation; if none is flagged, or
            // its text is absent, map returns null instead of a partial record.
            val explanation = correctOption?.answer?.params?.rText ?: return null

            val options = null

            AiMcqData(
                id,
                question = questionText,
                explanation = explanation,
                options = options
            )
        }
    }

}
