/*
 * Converts a multiple-choice practice DTO into its domain model through the
 * toGetPracticeMultipleChoice extension. Because the object has a function type, it can be passed
 * directly wherever a mapper is expected.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.GetPracticeMultipleChoiceDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.toGetPracticeMultipleChoice
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeMultipleChoice

internal object FetchMultipleChoiceMapper : (GetPracticeMultipleChoiceDto) -> GetPracticeMultipleChoice {
    override fun invoke(responseDto: GetPracticeMultipleChoiceDto): GetPracticeMultipleChoice =
        responseDto.toGetPracticeMultipleChoice()
}
