/*
 * Declares one suspending call that takes a request DTO and a nullable threadId and returns a Flow
 * of Result-wrapped HigherOrderSuggestionsDetails. Unlike the url-taking APIs, no target url is
 * passed in.
 */
package app.chatbot.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions.HigherOrderSuggestionsDetails
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions.HigherOrderSuggestionsRequestDto
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

interface HigherOrderSuggestionsApi2 {
    suspend fun fetchHigherOrderSuggestions(
        request: HigherOrderSuggestionsRequestDto,
        threadId: String?,
    ): Flow<Result<HigherOrderSuggestionsDetails>>
}
