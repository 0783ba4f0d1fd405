/*
 * Declares one suspending call that takes a url and a query string and returns a Flow of
 * Result-wrapped ChannelVideoAsset values.
 */
package app.chatbot.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.channelvideo.ChannelVideoAsset
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

interface AiChannelVideoApi {
    suspend fun fetchAiChannelVideo(url: String, query: String): Flow<Result<ChannelVideoAsset>>
}
