/*
 * Implements ChatExplainApi by turning server streams and one plain request into flows of Result.
 * Each of the three stream methods builds a fresh MutableSharedFlow of raw strings and hands it to
 * a ChatStreamRepository call once collection has subscribed. It then routes every string through
 * a collector that parses it with Gson and re-emits it downstream as Result.Success. generateChat
 * instead wraps a single ExplainApi call with convertToFlow.
 */
package chatbot.repository

import app.chatbot.api.ChatExplainApi
import chatbot.data.flow.convertToFlow
import chatbot.stream.ChatStreamRepository
import com.dratetia.brisabex.feature_chatbot.data.remote.api.ExplainApi
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.ExplainDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.GenerateExplainRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.StreamPracticeResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.StreamResponseDto
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onSubscription

/**
 * Both dependencies are injected: explainApi serves the one-shot request, and streamApi pushes
 * chunks into the shared flows created per call.
 */
class ExplainRepositoryImpl(
    private val explainApi: ExplainApi,
    private val streamApi: ChatStreamRepository
) : ChatExplainApi {
    override suspend fun streamExplain(
        chatId: String,
        questionId: String,
        verbose: String?
    ): Flow<Result<StreamResponseDto>> = flow {
        // Raw chunks pushed by the stream API are parsed and re-emitted as they arrive
        val stream = MutableSharedFlow<String>()
        // A MutableSharedFlow with no replay drops values emitted while nobody collects, so only
        // chunks pushed after collect subscribes reach the caller.
        // Collecting a SharedFlow never completes normally, so this flow ends only on cancellation
        // or a parse exception.
        stream.onSubscription { streamApi.startStream(chatId, questionId,stream, verbose) }
            .collect(RecommendationsStreamCollector(this))
    }

    /**
     * Same shape as streamExplain, but the call made on subscription is cancelStream, and chunks
     * are parsed by PracticeStreamCollector with its custom deserializers into
     * StreamPracticeResponseDto.
     */
    override suspend fun streamPractice(
        chatId: String,
        questionId: String,
        verbose: String?
    ): Flow<Result<StreamPracticeResponseDto>> = flow {
        val stream = MutableSharedFlow<String>()
        stream.onSubscription { streamApi.cancelStream(chatId, questionId,stream, verbose) }
            .collect(PracticeStreamCollector(this))

    }

    /**
     * Same shape again, started through resumeStream, with chunks parsed into StreamResponseDto by
     * StreamResponseCollector.
     */
    override suspend fun streamExplainAlternate(
        chatId: String,
        questionId: String,
        verbose: String?
    ): Flow<Result<StreamResponseDto>> = flow {
        val stream = MutableSharedFlow<String>()
        stream.onSubscription { streamApi.resumeStream(chatId, questionId,stream, verbose) }
            .collect(StreamResponseCollector(this))

    }

    /**
     * Unlike the stream methods, this passes every argument unchanged to ExplainApi.generateChat
     * and gives the call to convertToFlow without a mapper, so the flow's element type stays
     * ExplainDto.
     */
    override suspend fun generateChat(
        question: String,
        streaming: Boolean?,
        followUp: Boolean?,
        request: GenerateExplainRequestDto,
        verbose: Boolean?,
        language: String?,
        verified: Boolean?
    ): Flow<Result<ExplainDto>> {
        return convertToFlow({
            explainApi.generateChat(
                question,
                streaming,
                followUp,
                request,
                verbose,
                language,
                verified
            )
        })
    }
}
