/*
 * Declares the history calls, each suspending and returning a Flow of Result-wrapped response
 * DTOs. Most calls take a nullable contextKey/contextValue pair. The list-style calls page with
 * limit and offset integers, and searchChatHistory adds a search string. Thread-level calls split
 * into plain and "ForChannel" variants, and the channel variants take tenantMode and an enable
 * flag passed as a nullable String rather than a Boolean.
 */
package app.chatbot.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatHistoryDetailsResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatTitleRenameRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatTitleRenameResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.DeleteChatThreadResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.DeleteHistoryRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.DeleteHistoryResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.GetChatHistoryResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.GetThreadTitleResponse
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

interface ChatHistoryApi {
    suspend fun fetchChatHistoryForChannel(
        threadId: String?,
        tenantMode: String?,
        contextKey: String?,
        contextValue: String?,
        enableBerlinHistoryForChannel: String?
    ): Flow<Result<ChatHistoryDetailsResponse>>

    /**
     * fetchChatHistoryPage below has exactly this parameter list and return type, so a call site
     * compiles against either one. Only the implementing class fixes how the two differ, so check
     * it before swapping one for the other.
     */
    suspend fun fetchChatHistory(
        contextKey: String?,
        contextValue: String?,
        threadId: String?,
        sortByDate: String,
        limit: Int,
        offset: Int
    ): Flow<Result<ChatHistoryDetailsResponse>>

    suspend fun fetchChatHistoryPage(
        contextKey: String?,
        contextValue: String?,
        threadId: String?,
        sortByDate: String,
        limit: Int,
        offset: Int
    ): Flow<Result<ChatHistoryDetailsResponse>>

    suspend fun searchChatHistory(
        contextKey: String?,
        contextValue: String?,
        limit: Int,
        offset: Int,
        search: String
    ): Flow<Result<GetChatHistoryResponse>>

    /**
     * The only argument is an optional header map, with no threadId parameter. Any thread
     * identifier therefore has to travel in those headers or come from the implementation's own
     * state.
     */
    suspend fun deleteChatThread(
        headers: Map<String, String>?
    ): Flow<Result<DeleteChatThreadResponse>>

    /**
     * This call takes courseId where the fetch-for-channel call takes contextKey and contextValue,
     * so the two identify the channel scope differently.
     */
    suspend fun deleteChatThreadForChannel(
        tenantMode: String?,
        courseId: String?,
        threadId: String?,
        enableBerlinHistoryForChannel: String?
    ): Flow<Result<DeleteChatThreadResponse>>

    suspend fun deleteHistory(
        request: DeleteHistoryRequestDto
    ): Flow<Result<DeleteHistoryResponseDto>>

    suspend fun fetchChatHistoryList(
        contextKey: String?,
        contextValue: String?,
        limit: Int,
        offset: Int
    ): Flow<Result<GetChatHistoryResponse>>

    suspend fun getThreadTitle(
        threadId: String
    ): Flow<Result<GetThreadTitleResponse>>

    /**
     * Unlike deleteChatThread, the header map here is non-null, so callers must always supply a
     * map.
     */
    suspend fun renameChatTitle(
        headers: Map<String, String>,
        request: ChatTitleRenameRequestDto
    ) : Flow<Result<ChatTitleRenameResponse>>
}
