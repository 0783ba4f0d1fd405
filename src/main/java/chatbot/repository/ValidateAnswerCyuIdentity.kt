/*
 * Passes the answer-check response through untouched, giving convertToFlow a mapper for an
 * endpoint whose result stays a DTO.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerCYUResponseDto

internal object ValidateAnswerCyuIdentity :
    (ValidateAnswerCYUResponseDto) -> ValidateAnswerCYUResponseDto {
    override fun invoke(responseDto: ValidateAnswerCYUResponseDto): ValidateAnswerCYUResponseDto =
        responseDto
}
