/*
 * Declares one suspending call that takes a RecommendationsRequestDto alone, with no url or
 * threadId, and returns a Flow of Result-wrapped RecommendationsDetails.
 */
package app.chatbot.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations.RecommendationsDetails
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.recommendations.RecommendationsRequestDto
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

interface RecommendationsApi2 {
    suspend fun fetchRecommendations(
        request: RecommendationsRequestDto,
    ): Flow<Result<RecommendationsDetails>>
}
