/*
 * Declares four suspending calls, each returning a Flow of Result-wrapped DTOs, so callers collect
 * emissions rather than receive one value. The three stream calls take the same url, requestId and
 * nullable threadId. streamExplain and streamExplainAlternate share a return type, while
 * streamPractice emits StreamPracticeResponseDto.
 */
package app.chatbot.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.ExplainDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.GenerateExplainRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.StreamPracticeResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.StreamResponseDto
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

interface ChatExplainApi {
    suspend fun streamExplain(
        url: String,
        requestId: String,
        threadId: String?,
    ): Flow<Result<StreamResponseDto>>

    suspend fun streamPractice(
        url: String,
        requestId: String,
        threadId: String?,
    ): Flow<Result<StreamPracticeResponseDto>>

    suspend fun streamExplainAlternate(
        url: String,
        requestId: String,
        threadId: String?,
    ): Flow<Result<StreamResponseDto>>

    /**
     * isStream and summaryExplain default to true and the last three flags default to null, so
     * request is the only required argument besides url. Because request comes after defaulted
     * parameters, it must be passed by name when those defaults are skipped.
     */
    suspend fun generateChat(
        url: String,
        isStream: Boolean? = true,
        summaryExplain: Boolean? = true,
        request: GenerateExplainRequestDto,
        isNewThread: Boolean? = null,
        threadId: String? = null,
        audioIntent: Boolean? = null,
    ): Flow<Result<ExplainDto>>
}
