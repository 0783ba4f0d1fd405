/*
 * Declares one suspending call that takes a target url and a GraphApiRequestDto and returns a Flow
 * of Result-wrapped stream DTOs. The isNewThread, threadId and audioIntent arguments default to
 * null.
 */
package app.chatbot.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi.GraphApiRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi.GraphApiStreamResponseDto
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

interface GraphApiStreamingApi {
    suspend fun fetchGraphApiStreamingResponse(
        url: String,
        isNewThread: Boolean? = null,
        threadId: String? = null,
        request: GraphApiRequestDto,
        audioIntent: Boolean? = null,
    ): Flow<Result<GraphApiStreamResponseDto>>
}
