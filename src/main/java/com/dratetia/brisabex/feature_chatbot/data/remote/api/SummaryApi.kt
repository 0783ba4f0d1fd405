/*
 * Declares the Retrofit call that posts a summary request and returns the summary DTO wrapped in
 * Result.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary.GetSummaryDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary.GetSummaryRequestDto
import com.dratetia.brisabex.network.Result
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface SummaryApi {
    /**
     * Takes the same optional New-Thread and Thread-Id headers as the practice fetch calls. A null
     * argument drops that header.
     */
    @POST("api/3.0/summary/fetch")
    suspend fun getSummary(
        @Body request: GetSummaryRequestDto,
        @Header("New-Thread") isNewThread: Boolean?,
        @Header("Thread-Id") threadId: String?,
    ):Result<GetSummaryDto>
}
