/*
 * Declares the Retrofit endpoints for practice quizzes: fetching a quiz, fetching further
 * questions, checking an answer and sending a confidence call. Each method is a suspend POST whose
 * JSON body is a request DTO and whose reply is wrapped in the project's Result type. Every method
 * sends a Thread-Id header, and the first fetches also send New-Thread. Retrofit leaves a header
 * out when its argument is null. Several methods share one URL and differ only in the DTOs they
 * use, so the caller must pick the method that matches the question format it expects back.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.FetchNextQuestionRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.GetPracticeRandomizationRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.GetPracticeRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence.ConfidenceApiRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence.ConfidenceApiResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.free_response.GetPracticeFreeResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.GetPracticeMultipleChoiceDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.GetPracticeRandomizationMultipleChoiceDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerCYUResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerFreeTextRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerFreeTextResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerMCQRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerMCQResponseDto
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.ValidateAnswerCYURequestDto
import com.dratetia.brisabex.network.Result
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PracticeApi {

    /**
     * Same request and reply types as fetchNextQuestionMCQ, but it posts to the 3.1 path, which is
     * used for the option-shuffling flow.
     */
    @POST("api/3.1/quiz/fetch/nextquestions")
    suspend fun fetchNextQuestionMCQOptionShuffle(
        @Body request: FetchNextQuestionRequestDto,
        @Header("Thread-Id") threadId: String?,
    ):Result<GetPracticeMultipleChoiceDto>

    /**
     * Same shape as getPracticeMultipleChoice, but it posts to the 4.1 fetch path instead of 4.0.
     */
    @POST("api/4.1/quiz/fetch")
    suspend fun getPracticeMultipleChoiceOptionShuffle(
        @Body request: GetPracticeRequestDto,
        @Header("New-Thread") isNewThread: Boolean?,
        @Header("Thread-Id") threadId: String?,
    ):Result<GetPracticeMultipleChoiceDto>

    @POST("api/4.0/quiz/fetch")
    suspend fun getPracticeMultipleChoice(
        @Body request: GetPracticeRequestDto,
        @Header("New-Thread") isNewThread: Boolean?,
        @Header("Thread-Id") threadId: String?,
    ):Result<GetPracticeMultipleChoiceDto>

    /**
     * Uses the 5.0 fetch path with its own randomization request and reply DTOs. Its reply cannot
     * be read as GetPracticeMultipleChoiceDto.
     */
    @POST("api/5.0/quiz/fetch")
    suspend fun getPracticeMultipleChoiceRandomization(
        @Body request: GetPracticeRandomizationRequestDto,
        @Header("New-Thread") isNewThread: Boolean?,
        @Header("Thread-Id") threadId: String?,
    ):Result<GetPracticeRandomizationMultipleChoiceDto>

    /**
     * Posts to the same URL as fetchNextQuestionShortAnswer. Only the reply type differs, so
     * picking the wrong one parses the reply into the wrong DTO.
     */
    @POST("api/3.0/quiz/fetch/nextquestions")
    suspend fun fetchNextQuestionMCQ(
        @Body request: FetchNextQuestionRequestDto,
        @Header("Thread-Id") threadId: String?,
    ):Result<GetPracticeMultipleChoiceDto>

    @POST("api/3.0/quiz/fetch/nextquestions")
    suspend fun fetchNextQuestionShortAnswer(
        @Body request: FetchNextQuestionRequestDto,
        @Header("Thread-Id") threadId: String?,
    ):Result<GetPracticeFreeResponseDto>

    /**
     * Posts to the same URL and headers as getPracticeMultipleChoice but reads the reply as a
     * free-response DTO.
     */
    @POST("api/4.0/quiz/fetch")
    suspend fun getPracticeFreeResponse(
        @Body request: GetPracticeRequestDto,
        @Header("New-Thread") isNewThread: Boolean?,
        @Header("Thread-Id") threadId: String?,
    ):Result<GetPracticeFreeResponseDto>

    /**
     * The three validate methods share one URL. Each sends a different answer body and parses a
     * matching reply type.
     */
    @POST("api/5.0/quiz/validate/answer")
    suspend fun validateAnswerMCQ (
        @Body request: ValidateAnswerMCQRequestDto,
        @Header("Thread-Id") threadId: String?,
    ):Result<ValidateAnswerMCQResponseDto>

    @POST("api/5.0/quiz/validate/answer")
    suspend fun validateAnswerFreeText (
        @Body request: ValidateAnswerFreeTextRequestDto,
        @Header("Thread-Id") threadId: String?,
    ):Result<ValidateAnswerFreeTextResponseDto>

    @POST("api/5.0/quiz/validate/answer")
    suspend fun validateAnswerCYU(
        @Body request: ValidateAnswerCYURequestDto,
        @Header("Thread-Id") threadId: String?,
    ):Result<ValidateAnswerCYUResponseDto>

    /**
     * Sends only a Thread-Id header and no New-Thread header, unlike the fetch calls.
     */
    @POST("api/1.0/quiz/confidence")
    suspend fun callConfidenceApi(
        @Body request: ConfidenceApiRequestDto,
        @Header("Thread-Id") threadId: String?,
    ):Result<ConfidenceApiResponseDto>
}
