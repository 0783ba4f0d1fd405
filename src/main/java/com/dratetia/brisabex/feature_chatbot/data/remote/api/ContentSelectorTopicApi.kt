/*
 * Declares a Retrofit endpoint that posts a topic request and returns the parsed reply wrapped in
 * Result.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic.ContentSelectorTopicRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic.ContentSelectorTopicResponseDto
import com.dratetia.brisabex.network.Result
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface ContentSelectorTopicApi {

    /**
     * Retrofit resolves this relative path against the base URL, and it leaves out any header
     * whose argument is null.
     */
    @POST("api/2.0/generate/topic")
    suspend fun fetchContentSelectionTopic(
        @Body request: ContentSelectorTopicRequestDto,
        @Header("New-Thread") isNewThread: Boolean?,
        @Header("Thread-Id") threadId: String?,
    ): Result<ContentSelectorTopicResponseDto>
}
