/*
 * Converts the multiple-choice answer-validation DTO into the ValidateAnswerMCQ domain model via
 * toValidateAnswerMCQ. The repository's validateAnswerMCQ uses it as its mapper.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerMCQResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.toValidateAnswerMCQ
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.ValidateAnswerMCQ

internal object ValidateAnswerMcqMapper : (ValidateAnswerMCQResponseDto) -> ValidateAnswerMCQ {
    override fun invoke(responseDto: ValidateAnswerMCQResponseDto): ValidateAnswerMCQ =
        responseDto.toValidateAnswerMCQ()
}
