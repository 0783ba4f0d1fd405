/*
 * Declares one suspending call that streams a chat request to a URL into a shared flow of strings,
 * with optional new-thread, thread id and audio-intent values.
 */
package chatbot.stream

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi.GraphApiRequestDto
import kotlinx.coroutines.flow.MutableSharedFlow

interface GraphApiStreamClient {
    suspend fun streamChat(
        url: String,
        isNewThread: Boolean?,
        threadId: String?,
        request: GraphApiRequestDto,
        audioIntent: Boolean?,
        sseEventFlow: MutableSharedFlow<String>,
    )
}
