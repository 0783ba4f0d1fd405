/*
 * Declares the data source for requesting a summary, which is returned as a Flow of Result-wrapped
 * GetSummary values.
 */
package com.dratetia.brisabex.feature_chatbot.domain.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary.GetSummaryRequestDto
import com.dratetia.brisabex.feature_chatbot.domain.model.summary.GetSummary
import com.dratetia.brisabex.network.Result

import kotlinx.coroutines.flow.Flow

import retrofit2.http.Header

interface SummaryRepository {

    /**
     * Takes the same optional New-Thread and Thread-Id headers as the content selector topic
     * request.
     */
    suspend fun getSummary(
        requestBody: GetSummaryRequestDto,
        @Header("New-Thread") isNewThread: Boolean?,
        @Header("Thread-Id") threadId: String?
    ):Flow<Result<GetSummary>>
}
