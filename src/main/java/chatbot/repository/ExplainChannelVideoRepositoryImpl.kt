/*
 * Serves AI channel video requests by passing the url and query straight to
 * ExplainChannelVideoApi. The call and a mapper are handed to convertToFlow, so callers get a flow
 * of results. The response is converted with toExplainChannelVideo.
 */
package chatbot.repository

import app.chatbot.api.AiChannelVideoApi
import chatbot.data.flow.convertToFlow
import com.dratetia.brisabex.feature_chatbot.data.remote.api.ExplainChannelVideoApi
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.channelvideo.ChannelVideoAsset
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.channelvideo.toExplainChannelVideo
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

class ExplainChannelVideoRepositoryImpl (
    private val explainChannelVideoApi: ExplainChannelVideoApi
) : AiChannelVideoApi {
        override suspend fun fetchAiChannelVideo(url: String, query: String): Flow<Result<ChannelVideoAsset>> {
            return convertToFlow(
                apiCall = {
                    explainChannelVideoApi.fetchAiChannelVideo(
                        url = url,
                        query = query
                    )
                },
                mapper = { responseDto -> responseDto.toExplainChannelVideo() }
            )
        }
}
