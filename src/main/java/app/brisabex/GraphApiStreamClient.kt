package app.brisabex

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi.GraphApiRequestDto
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

/**
 * Posts a graph API request and forwards the raw data of each server-sent event of the reply to the
 * given flow, as StreamApiImpl does for the explain streams.
 */
class GraphApiStreamClient(private val client: OkHttpClient) : chatbot.stream.GraphApiStreamClient {

    override suspend fun streamChat(
        url: String,
        isNewThread: Boolean?,
        threadId: String?,
        request: GraphApiRequestDto,
        audioIntent: Boolean?,
        sseEventFlow: MutableSharedFlow<String>,
    ) {
        val builder = Request.Builder()
            .url(url)
            .post(Gson().toJson(request).toRequestBody("application/json".toMediaType()))
            .addHeader("Accept", "text/event-stream")
        if (isNewThread != null) builder.addHeader("New-Thread", isNewThread.toString())
        if (!threadId.isNullOrBlank()) builder.addHeader("Thread-Id", threadId)
        if (audioIntent != null) builder.addHeader("audio_intent", audioIntent.toString())

        // The caller collects the flow after this returns, so the stream is not awaited here; it
        // is cancelled when the calling coroutine ends, and a failure ends that coroutine.
        val job = currentCoroutineContext()[Job]
        val eventSource = EventSources.createFactory(client).newEventSource(builder.build(), object : EventSourceListener() {
            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                if (data.isNotEmpty()) {
                    runBlocking { sseEventFlow.emit(data) } // in arrival order
                }
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                job?.cancel(CancellationException("Stream failed: HTTP ${response?.code}", t))
            }
        })
        job?.invokeOnCompletion { eventSource.cancel() }
    }
}
