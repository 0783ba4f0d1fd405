/*
 * Converts a free-response practice DTO into its domain model by delegating to the DTO's
 * toGetPracticeFreeResponse extension. The singleton object is itself the function passed as a
 * mapper.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.free_response.GetPracticeFreeResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.free_response.toGetPracticeFreeResponse
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeFreeResponse

internal object FetchFreeTextMapper : (GetPracticeFreeResponseDto) -> GetPracticeFreeResponse {
    override fun invoke(responseDto: GetPracticeFreeResponseDto): GetPracticeFreeResponse =
        responseDto.toGetPracticeFreeResponse()
}
