/*
 * Returns the confidence response unchanged, so the repository can pass it where a mapper function
 * is required.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence.ConfidenceApiResponseDto

internal object PostConfidenceIdentity : (ConfidenceApiResponseDto) -> ConfidenceApiResponseDto {
    override fun invoke(responseDto: ConfidenceApiResponseDto): ConfidenceApiResponseDto =
        responseDto
}
