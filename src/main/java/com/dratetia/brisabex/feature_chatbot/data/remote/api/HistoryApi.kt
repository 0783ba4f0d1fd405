package com.dratetia.brisabex.feature_chatbot.data.remote.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatHistoryDetailsResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatTitleRenameRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.ChatTitleRenameResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.DeleteChatThreadResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.DeleteHistoryRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.DeleteHistoryResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.GetChatHistoryResponse
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.history.GetThreadTitleResponse
import com.dratetia.brisabex.network.Result
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface HistoryApi {
    
    /**
     * Retrieves the chat history threads using a GET request.
     *
     * @param contextKey The context key used to identify the specific chat history context.
     * @param contextValue The value associated with the context key to filter the chat history.
     * @param limit The maximum number of chat history entries to return.
     * @param offset The offset for pagination, indicating where to start retrieving entries.
     * @return A [Result] containing the [GetChatHistoryResponse], which holds the chat history data if successful.
     */
    @GET("api/2.0/aichathistoryThreads")
    suspend fun getChatHistoryThread(
        @Query("contextKey") contextKey: String?,
        @Query("contextValue") contextValue: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Result<GetChatHistoryResponse>
    
    /**
     * Retrieves detailed chat history information for a specific thread using a GET request.
     *
     * @param contextKey The context key used to identify the specific chat history context.
     * @param contextValue The value associated with the context key to filter the chat history.
     * @param threadId The identifier of the thread for which chat history details are being retrieved.
     * @param limit The maximum number of chat history entries to return.
     * @param offset The offset for pagination, indicating where to start retrieving entries.
     * @param sortByDate The sorting criteria for the chat history, typically based on date.
     * @return A [Result] containing the [ChatHistoryDetailsResponse], which holds the detailed chat history data if successful.
     */
    @GET("api/3.0/aichathistory")
    suspend fun getChatHistoryDetailsThread(
        @Query("contextKey") contextKey: String?,
        @Query("contextValue") contextValue: String?,
        @Query("threadId") threadId: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("sortByDate") sortByDate: String
    ): Result<ChatHistoryDetailsResponse>
    
    /**
     * Retrieves detailed chat history information for a specific thread using a GET request.
     *
     * @param contextKey The context key used to identify the specific chat history context.
     * @param contextValue The value associated with the context key to filter the chat history.
     * @param threadId The identifier of the thread for which chat history details are being retrieved.
     * @param limit The maximum number of chat history entries to return.
     * @param offset The offset for pagination, indicating where to start retrieving entries.
     * @param sortByDate The sorting criteria for the chat history, typically based on date.
     * @return A [Result] containing the [ChatHistoryDetailsResponse], which holds the detailed chat history data if successful.
     */
    @GET("api/4.0/aichathistory")
    suspend fun getChatHistoryDetailsThreadForGraphApi(
        @Query("contextKey") contextKey: String?,
        @Query("contextValue") contextValue: String?,
        @Query("threadId") threadId: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("sortByDate") sortByDate: String
    ): Result<ChatHistoryDetailsResponse>
    
    /**
     * Retrieves detailed chat history information for a specific thread using a GET request.
     *
     * @param threadId The identifier of the thread for which chat history details are being retrieved.
     * @param contextKey The context key used to identify the specific chat history context.
     * @param contextValue The value associated with the context key to filter the chat history.
     * @return A [Result] containing the [ChatHistoryDetailsResponse], which holds the detailed chat history data if successful.
     */
    @GET("api/3.0/aichathistory")
    suspend fun getChatHistoryDetailsForChannel(
        @Query("threadId") threadId: String?,
        @Query("contextKey") contextKey: String?,
        @Query("contextValue") contextValue: String?
    ): Result<ChatHistoryDetailsResponse>
    
    /**
     * Retrieves the title of a thread based on its threadId using a GET request.
     *
     * @param threadId The unique identifier of the thread whose title is to be fetched.
     * @return A result wrapping the thread title.
     */
    @GET("api/1.0/getThreadTitle/thread/{thread_id}")
    suspend fun getThreadTitle(
        @Path("thread_id") threadId: String
    ): Result<GetThreadTitleResponse>
    
    /**
     * Searches the chat history threads using a GET request.
     *
     * @param contextKey The key used to identify the context in the chat history.
     * @param contextValue The value associated with the specific context in the chat history.
     * @param limit The maximum number of chat history items to retrieve.
     * @param offset The starting point from which chat history items will be retrieved.
     * @param search The search text used to filter the chat history threads.
     * @return A result wrapping the chat history response.
     */
    @GET("api/2.0/aichathistoryThreads")
    suspend fun getChatHistorySearchThread(
        @Query("contextKey") contextKey: String?,
        @Query("contextValue") contextValue: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String
    ): Result<GetChatHistoryResponse>
    
    /**
     * Deletes a chat thread using a DELETE request.
     *
     * @param headers A map of headers identifying the chat thread to delete.
     * @return A result wrapping the response data indicating success or failure of the deletion operation.
     */
    @DELETE("api/1.0/chat/history")
    suspend fun deleteChatThread(
        @HeaderMap headers: Map<String, String>?
    ): Result<DeleteChatThreadResponse>
    
    /**
     * Updates the title of a chat thread using a PUT request.
     *
     * @param headers A map of headers identifying the chat thread to rename.
     * @param request The request body containing the new title for the chat thread.
     * @return A result wrapping the response data indicating success or failure of the title update operation.
     */
    @PUT("api/1.0/chat/history/thread/title")
    suspend fun renameChatTitle(
        @HeaderMap headers: Map<String, String>,
        @Body request: ChatTitleRenameRequestDto
    ): Result<ChatTitleRenameResponse>
    
    /**
     * Deletes a chat thread using a DELETE request.
     *
     * @param tenantMode Specifies the tenant mode for the course.
     * @param courseId The unique identifier of the course.
     * @param threadId The identifier of the thread to delete.
     * @param enableBerlinHistoryForChannel Enables Berlin history for the channel.
     * @return A [Result] containing the [DeleteChatThreadResponse] object, encapsulating the result of the deletion.
     */
    @HTTP(method = "DELETE", path = "api/1.0/chat/history", hasBody = false)
    suspend fun deleteChatThreadForChannel(
        @Query("tenantMode") tenantMode: String?,
        @Query("courseId") courseId: String?,
        @Header("thread-id") threadId: String?,
        @Header("enable-berlin-history") enableBerlinHistoryForChannel: String?
    ): Result<DeleteChatThreadResponse>
    
    /**
     * Deletes the user's chat history using a DELETE request with a body.
     *
     * @param request The request body describing the history to delete.
     * @return A [Result] containing the [DeleteHistoryResponseDto] object, encapsulating the result of the deletion.
     */
    @HTTP(method = "DELETE", path = "api/2.0/user/chat/history", hasBody = true)
    suspend fun deleteHistory(
        @Body request: DeleteHistoryRequestDto
    ): Result<DeleteHistoryResponseDto>
}
