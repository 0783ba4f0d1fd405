/*
 * Turns a streamed chat reply into a flow of parsed results. Each raw event string that the stream
 * client pushes into a local shared flow is parsed with Gson into a GraphApiStreamResponseDto and
 * emitted as Result.Success. The client call starts only after the collector has subscribed, and
 * events that fail to parse are dropped without a failure result.
 */
package chatbot.repository

import com.google.gson.GsonBuilder
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi.ContentNode
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi.ContentNodeDeserializer
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi.GraphApiRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi.GraphApiStreamResponseDto
import com.dratetia.brisabex.network.Result
import app.chatbot.api.GraphApiStreamingApi
import chatbot.stream.GraphApiStreamClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onSubscription

class GraphApiRepositoryImpl(
  private val graphApi: GraphApiStreamClient,
) : GraphApiStreamingApi {

  override suspend fun fetchGraphApiStreamingResponse(
    query: String,
    isEnabled: Boolean?,
    sessionId: String?,
    request: GraphApiRequestDto,
    isDebug: Boolean?,
  ): Flow<Result<GraphApiStreamResponseDto>> {
    return flow {
      val eventFlow = MutableSharedFlow<String>()
      // The shared flow never completes, so collecting it keeps this flow alive.
      eventFlow.onSubscription {
        // Starting the stream inside onSubscription means the collector is already subscribed, so
        // no events are lost. A MutableSharedFlow with no replay discards values emitted while it
        // has no subscribers.
        graphApi.streamChat(query, isEnabled, sessionId, request, isDebug, eventFlow)
      }.collect { eventData ->
        try {
          // A new Gson instance is built for every event.
          val gson =
            GsonBuilder()
              .registerTypeAdapter(ContentNode::class.java, ContentNodeDeserializer())
              .create()

          val responseDto = gson.fromJson(eventData, GraphApiStreamResponseDto::class.java)
          emit(Result.Success(responseDto))
        } catch (e: Exception) {
          // A bad event is printed and skipped, so the stream carries on with the next one.
          e.printStackTrace()
        }
      }
    }
  }
}
