/*
 * Maps a multiple-choice DTO with toGetPracticeMultipleChoice, exactly as GetMultipleChoiceMapper
 * does. It adds no reordering; the repository pairs it with the option-shuffle endpoint call.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.GetPracticeMultipleChoiceDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.toGetPracticeMultipleChoice
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeMultipleChoice

internal object GetMultipleChoiceShuffleMapper : (GetPracticeMultipleChoiceDto) -> GetPracticeMultipleChoice {
    override fun invoke(responseDto: GetPracticeMultipleChoiceDto): GetPracticeMultipleChoice =
        responseDto.toGetPracticeMultipleChoice()
}
