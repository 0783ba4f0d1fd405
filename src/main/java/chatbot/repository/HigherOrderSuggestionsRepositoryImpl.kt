/*
 * Fetches higher-order suggestions for a request and an optional session id. It passes the API
 * call and a DTO-to-domain mapper to convertToFlow and returns the resulting flow of Result
 * values.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.api.HigherOrderSuggestionsApi
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions.HigherOrderSuggestionsDetails
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions.HigherOrderSuggestionsDetailsDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions.HigherOrderSuggestionsRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.higherOrderSuggestions.toSuggestionDetails
import com.dratetia.brisabex.network.Result
import app.chatbot.api.HigherOrderSuggestionsApi2
import chatbot.data.flow.convertToFlow
import kotlinx.coroutines.flow.Flow

class HigherOrderSuggestionsRepositoryImpl(
  private val api: HigherOrderSuggestionsApi,
) : HigherOrderSuggestionsApi2 {

  override suspend fun fetchHigherOrderSuggestions(
    request: HigherOrderSuggestionsRequestDto,
    sessionId: String?,
  ): Flow<Result<HigherOrderSuggestionsDetails>> {
    // The call is wrapped in a lambda, so it runs only when convertToFlow invokes it, not when
    // this method is called.
    return convertToFlow(
      { api.fetchHigherOrderSuggestions(request, sessionId) },
      mapper = HigherOrderSuggestionsMapper,
    )
  }

  /**
   * A stateless object that implements the function type, so one instance serves every call. It
   * only delegates to toSuggestionDetails.
   */
  private object HigherOrderSuggestionsMapper :
    (HigherOrderSuggestionsDetailsDto) -> HigherOrderSuggestionsDetails {
    override fun invoke(responseDto: HigherOrderSuggestionsDetailsDto): HigherOrderSuggestionsDetails {
      return responseDto.toSuggestionDetails()
    }
  }
}
