/*
 * Declares suspending start, resume and cancel calls for a stream. Each takes a URL, a request id,
 * an optional thread id and a shared flow of strings.
 */
package chatbot.stream

import kotlinx.coroutines.flow.MutableSharedFlow

interface ChatStreamRepository {

    suspend fun startStream(url: String,requestId: String,sseEventFlow: MutableSharedFlow<String>,  threadId: String?)

    suspend fun resumeStream(
        url: String,
        requestId: String,
        sseEventFlow: MutableSharedFlow<String>,
        threadId : String?
    )

    suspend fun cancelStream( url : String,requestId: String,sseEventFlow: MutableSharedFlow<String>,  threadId: String?)
}
