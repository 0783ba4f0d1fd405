/*
 * Supplies recommendations by calling RecommendationsApi.fetchRecommendations and handing that
 * call, together with a DTO mapper, to convertToFlow. The Flow of Result<RecommendationsDetails>
 * that convertToFlow builds is returned as is.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.api.RecommendationsApi
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations.RecommendationsDetails
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations.RecommendationsDetailsDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations.RecommendationsRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations.toTopicDetails
import com.dratetia.brisabex.network.Result
import app.chatbot.api.RecommendationsApi2
import chatbot.data.flow.convertToFlow
import kotlinx.coroutines.flow.Flow

class RecommendationsRepositoryImpl(private val api: RecommendationsApi) : RecommendationsApi2 {

    override suspend fun fetchRecommendations(
        request: RecommendationsRequestDto,
    ): Flow<Result<RecommendationsDetails>> {
        // The request DTO is unpacked into four separate arguments: contextKey, contextValue,
        // pageId and indexId, in that order.
        return convertToFlow({
            api.fetchRecommendations(
                request.contextKey,
                request.contextValue,
                request.pageId,
                request.indexId)
        }, mapper = RecommendationsDetailsMapper)
    }


    /**
     * A stateless singleton function object, so one instance serves every call. It converts each
     * DTO through toTopicDetails.
     */
    private object RecommendationsDetailsMapper : (RecommendationsDetailsDto) -> RecommendationsDetails {
        override fun invoke(responseDto: RecommendationsDetailsDto): RecommendationsDetails {
            return responseDto.toTopicDetails()


        }
    }
}
