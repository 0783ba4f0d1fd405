/*
 * Converts the randomization variant of the multiple-choice DTO into its own domain type via
 * toGetPracticeRandomizationMultipleChoice. It takes and returns types separate from the shuffle
 * mappers, so the two cannot be swapped for each other.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.GetPracticeRandomizationMultipleChoiceDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.toGetPracticeRandomizationMultipleChoice
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeRandomizationMultipleChoice

internal object GetMultipleChoiceRandomizationMapper : (GetPracticeRandomizationMultipleChoiceDto) -> GetPracticeRandomizationMultipleChoice {
    override fun invoke(responseDto: GetPracticeRandomizationMultipleChoiceDto): GetPracticeRandomizationMultipleChoice =
        responseDto.toGetPracticeRandomizationMultipleChoice()
}
