/*
 * Declares the data source for fetching content selector topic details, which are delivered as a
 * Flow of Result values.
 */
package com.dratetia.brisabex.feature_chatbot.domain.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic.ContentSelectorTopicDetails
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic.ContentSelectorTopicRequestDto
import com.dratetia.brisabex.network.Result

import kotlinx.coroutines.flow.Flow

import retrofit2.http.Header

interface ContentSelectorTopicRepository {

    /**
     * The optional New-Thread and Thread-Id header values are nullable, so callers can leave
     * either one out.
     */
    suspend fun fetchContentSelectionTopic(
        request: ContentSelectorTopicRequestDto,
        @Header("New-Thread") isNewThread: Boolean?,
        @Header("Thread-Id") threadId: String?
    ):Flow<Result<ContentSelectorTopicDetails>>
}
