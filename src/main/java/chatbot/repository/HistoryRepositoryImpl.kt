/*
 * Adapts HistoryApi to the ChatHistoryApi interface. Each method passes a lambda that makes one
 * HistoryApi call to convertToFlow and returns the resulting Flow of Result. The only state is the
 * historyApi reference, so the methods need no set call order. Arguments, nullable ones included,
 * are forwarded without checks or defaults.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.api.HistoryApi
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatHistoryDetailsResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatTitleRenameRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatTitleRenameResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.DeleteChatThreadResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.DeleteHistoryRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.DeleteHistoryResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.GetChatHistoryResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.GetThreadTitleResponse
import com.dratetia.brisabex.network.Result
import app.chatbot.api.ChatHistoryApi
import kotlinx.coroutines.flow.Flow
import chatbot.data.flow.convertToFlow

/**
 * Owns no state but the injected historyApi, so every behaviour, including how a null argument is
 * handled, is decided by HistoryApi and convertToFlow.
 */
class HistoryRepositoryImpl(private val historyApi: HistoryApi) : ChatHistoryApi {
    override suspend fun fetchChatHistoryForChannel(
        tenantId: String?,
        tenantMode: String?,
        channelId: String?,
        threadId: String?,
        enableBerlinHistoryForChannel: String?

    ): Flow<Result<ChatHistoryDetailsResponse>> =
        convertToFlow { historyApi.getChatHistoryDetailsForChannel(tenantId, channelId, threadId) }

    override suspend fun fetchChatHistory(
        tenantId: String?,
        channelId: String?,
        threadId: String?,
        mode: String,
        offset: Int,
        limit: Int
    ): Flow<Result<ChatHistoryDetailsResponse>> =
        convertToFlow {
            // The signature takes mode before offset and limit, but this call passes it last;
            // editing either parameter list means keeping this order matched to HistoryApi.
            historyApi.getChatHistoryDetailsThreadForGraphApi(
                tenantId,
                channelId,
                threadId,
                offset,
                limit,
                mode
            )
        }

    override suspend fun fetchChatHistoryPage(
        tenantId: String?,
        channelId: String?,
        threadId: String?,
        mode: String,
        offset: Int,
        limit: Int
    ): Flow<Result<ChatHistoryDetailsResponse>> =
        convertToFlow {
            // Same arguments and reordering as fetchChatHistory; only the HistoryApi method called
            // differs, so the two must be changed together.
            historyApi.getChatHistoryDetailsThread(
                tenantId,
                channelId,
                threadId,
                offset,
                limit,
                mode
            )
        }

    override suspend fun searchChatHistory(
        tenantId: String?,
        channelId: String?,
        offset: Int,
        limit: Int,
        query: String,
    ): Flow<Result<GetChatHistoryResponse>> =
        convertToFlow {
            // The query goes last, after offset and limit, unlike its position third from the end
            // in the signature; the result type is the list response, not the details response.
            historyApi.getChatHistorySearchThread(
                tenantId,
                channelId,
                offset,
                limit,
                query
            )
        }

    /**
     * The params map, null or not, goes to HistoryApi unchanged, so the caller alone decides which
     * keys identify the thread.
     */
    override suspend fun deleteChatThread(params: Map<String, String>?): Flow<Result<DeleteChatThreadResponse>> =
        convertToFlow { historyApi.deleteChatThread(params) }

    override suspend fun deleteChatThreadForChannel(
        tenantId: String?,
        channelId: String?,
        threadId: String?,
        userId: String?
    ): Flow<Result<DeleteChatThreadResponse>> =
        convertToFlow { historyApi.deleteChatThreadForChannel(tenantId, channelId, threadId, userId) }

    /**
     * Passes the whole request DTO, so what gets deleted depends only on how the caller filled it.
     */
    override suspend fun deleteHistory(request: DeleteHistoryRequestDto): Flow<Result<DeleteHistoryResponseDto>> =
        convertToFlow { historyApi.deleteHistory(request) }

    override suspend fun fetchChatHistoryList(
        tenantId: String?,
        channelId: String?,
        offset: Int,
        limit: Int
    ): Flow<Result<GetChatHistoryResponse>> = convertToFlow {
        historyApi.getChatHistoryThread(
            tenantId,
            channelId,
            offset,
            limit
        )
    }

    /**
     * Takes a non-null threadId, unlike the nullable ids elsewhere in this class.
     */
    override suspend fun getThreadTitle(
        threadId: String
    ): Flow<Result<GetThreadTitleResponse>> = convertToFlow {
        historyApi.getThreadTitle(
            threadId
        )
    }

    override suspend fun renameChatTitle(
        headers: Map<String, String>,
        request: ChatTitleRenameRequestDto,
    ): Flow<Result<ChatTitleRenameResponse>> = convertToFlow {
        // Caller-built headers are forwarded as is alongside the rename request.
        historyApi.renameChatTitle(
            headers,
            request
        )
    }
}
