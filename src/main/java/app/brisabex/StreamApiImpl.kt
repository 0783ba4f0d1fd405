/*
 * Opens server-sent-event connections through OkHttp and pushes the raw text of each non-empty
 * event into a MutableSharedFlow that the caller supplies. All three operations build a request
 * with a requestId query parameter and event-stream headers, and hand it to an EventSource
 * factory. Each listener emits the payload first, then parses it as JSON and cancels the source
 * once the status reads done. They differ only in how the Thread-Id header is set and in which DTO
 * and Gson setup read the status. Calls share no state, and each one opens its own connection.
 */
package app.brisabex

import chatbot.stream.ChatStreamRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dratetia.brisabex.core.BrisaBexStreamStatus
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.ContentDeSerializer
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.StreamPracticeResponseDeSerializer
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.StreamPracticeResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.StreamResponseDto
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

class StreamApiImpl(private val client: OkHttpClient) : ChatStreamRepository {

    private val tag = "StreamApiImpl"

    /**
     * Returns as soon as the connection is queued, and events arrive later on OkHttp threads. The
     * caller must already be collecting sseEventFlow, or the flow must keep a replay buffer, or
     * early events are lost.
     */
    override suspend fun startStream(
        url: String,
        requestId: String,
        sseEventFlow: MutableSharedFlow<String>,
        threadId:String?
    ) {

        // For a url ending in /stream and requestId 42, the request goes to /stream?requestId=42.
        val requestUrl = "$url?requestId=$requestId"


        val requestBuilder = Request.Builder()
            .url(requestUrl)
            .addHeader("Accept", "text/event-stream")
            .addHeader("Formatstream", "Y")

        // A null or blank thread id sends no Thread-Id header at all.
        if(!threadId.isNullOrBlank()) {
            requestBuilder.addHeader("Thread-Id",threadId)
        }

        val mReq = requestBuilder.build()


        // newEventSource enqueues the call and returns at once, so the surrounding try only covers
        // setting it up, not the stream itself.
        val eventSourceFactory = EventSources.createFactory(client)

        try {
            eventSourceFactory.newEventSource(mReq, object : EventSourceListener() {
                override fun onEvent(
                    eventSource: EventSource,
                    id: String?,
                    type: String?,
                    data: String
                ) {
                    // Empty payloads are neither forwarded nor parsed.
                    if (data.isNotEmpty()) {

                        try {
                            // Forward the raw event to the flow
                            // in arrival order: a coroutine per event let the done event overtake the text
                            runBlocking {
                                // Emitting before parsing means collectors receive every non-empty
                                // payload, including ones that fail to parse and the done event
                                // itself.
                                sseEventFlow.emit(data)
                            }

                            // A payload that is not valid JSON throws here and is caught below, so
                            // it reaches the flow but never ends the stream.
                            val streamResponseDto =
                                Gson().fromJson(data, StreamResponseDto::class.java)

                            // The status is lowercased before the comparison, so a server value of
                            // DONE matches when DONE.type is done. After cancel no further events
                            // are delivered.
                            if (streamResponseDto.streamStatus?.lowercase() == BrisaBexStreamStatus.DONE.type ) {
                                // This will clean/close the connection

                                // call .cancel(), so we close SSE for passed response as well
                                // since we parse & pass the response manually, check the status
                                eventSource.cancel()
                            }

                        } catch (_: Exception) { }
                    }
                }

                // A failed connection or an error response emits nothing, so collectors get no
                // signal that the stream stopped.
                override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                    // failures are ignored
                }
            })
        } catch (_: java.io.IOException) { } finally { }
    }

    override suspend fun resumeStream(
        url: String,
        requestId: String,
        sseEventFlow: MutableSharedFlow<String>,
        threadId:String?
    ) {
        var requestUrl = "$url?requestId=$requestId"

        val requestBuilder = Request.Builder()
            .url(requestUrl)

        // Unlike startStream, any non-null id is sent, including a blank one.
        if(threadId!=null) {
            requestBuilder.addHeader("Thread-Id",threadId)
        }

        val mReq = requestBuilder.addHeader(
            "Accept",
            "text/event-stream"
        ).addHeader("Formatstream", "Y").build()


        val eventSourceFactory = EventSources.createFactory(client)

        try {
            eventSourceFactory.newEventSource(mReq, object : EventSourceListener() {
                override fun onEvent(
                    eventSource: EventSource,
                    id: String?,
                    type: String?,
                    data: String
                ) {
                    // Same rules as startStream: skip empty data, emit, then parse and cancel on
                    // done.
                    if (data.isNotEmpty()) {
                        try {
                            // in arrival order: a coroutine per event let the done event overtake the text
                            runBlocking {
                                sseEventFlow.emit(data)
                            }

                            val streamResponseDto =
                                Gson().fromJson(data, StreamResponseDto::class.java)

                            if (streamResponseDto.streamStatus?.lowercase() == BrisaBexStreamStatus.DONE.type) {
                                // This will clean/close the connection

                                // call .cancel(), so we close SSE for passed response as well
                                // since we parse & pass the response manually, check the status
                                eventSource.cancel()
                            }

                        } catch (e: Exception) {
                            // pass
                        }

                    }
                }

                override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                    // failures are ignored
                }


            })
        } catch (e: IOException) {

        } finally {

        }
    }

    override suspend fun cancelStream(
        url: String,
        requestId: String,
        sseEventFlow: MutableSharedFlow<String>,
        threadId:String?
    ) {
        var requestUrl = "$url?requestId=$requestId"


        val mReq = Request.Builder()
            .url(requestUrl)
            .addHeader("Accept", "text/event-stream")
            .addHeader("Formatstream", "Y")
            .addHeader("Thread-Id",threadId!!)
            .build()

        val eventSourceFactory = EventSources.createFactory(client)

        try {
            eventSourceFactory.newEventSource(mReq, object : EventSourceListener() {
                override fun onEvent(
                    eventSource: EventSource,
                    id: String?,
                    type: String?,
                    data: String
                ) {
                    if (data.isNotEmpty()) {
                        try {
                            // in arrival order: a coroutine per event let the done event overtake the text
                            runBlocking {
                                sseEventFlow.emit(data)
                            }

                            // A new Gson is built for every event, with ContentDeSerializer
                            // registered for Any and a dedicated deserializer for
                            // StreamPracticeResponseDto. An error in either deserializer is caught
                            // below like a parse error.
                            val gson = GsonBuilder()
                                .registerTypeAdapter(
                                    Any::class.java,
                                    ContentDeSerializer()
                                ) // Register the custom deserializer
                                .registerTypeAdapter(
                                    StreamPracticeResponseDto::class.java,
                                    StreamPracticeResponseDeSerializer()
                                ) // Register StreamPracticeResponseDto deserializer
                                .create()

                            // The done status is read from StreamPracticeResponseDto rather than
                            // StreamResponseDto, using the same lowercased comparison.
                            val streamResponseDto =
                                gson.fromJson(data, StreamPracticeResponseDto::class.java)

                            if (streamResponseDto.streamStatus?.lowercase() == BrisaBexStreamStatus.DONE.type) {
                                // This will clean/close the connection

                                // call .cancel(), so we close SSE for passed response as well
                                // since we parse & pass the response manually, check the status
                                eventSource.cancel()
                            }

                        } catch (e: Exception) {
                            // pass
                        }
                    }
                }

                // As in the other listeners, a failure leaves the flow without any final emission.
                override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                    // failures are ignored
                }
            })
        } catch (_: java.io.IOException) {

        } finally {

        }
    }

}
