/*
 * Converts a free-response practice DTO into its domain model via toGetPracticeFreeResponse, the
 * same conversion FetchFreeTextMapper performs. The repository uses it as the mapper for
 * getPracticeFreeResponse.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.free_response.GetPracticeFreeResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.free_response.toGetPracticeFreeResponse
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeFreeResponse

internal object GetFreeResponseMapper : (GetPracticeFreeResponseDto) -> GetPracticeFreeResponse {
    override fun invoke(responseDto: GetPracticeFreeResponseDto): GetPracticeFreeResponse =
        responseDto.toGetPracticeFreeResponse()
}
