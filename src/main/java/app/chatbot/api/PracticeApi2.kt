/*
 * Declares the practice calls, every one suspending and returning a Flow of Result. The get*
 * methods take a GetPracticeRequestDto, or its randomization variant, together with isNewThread
 * and threadId. The fetchNextQuestion* methods take a FetchNextQuestionRequestDto and threadId
 * only. Answer validation and confidence submission carry a nullable threadId as well. Most
 * results are domain model types, while the confidence and CYU validation results stay DTOs.
 */
package app.chatbot.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.FetchNextQuestionRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.GetPracticeRandomizationRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.GetPracticeRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence.ConfidenceApiRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence.ConfidenceApiResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerCYUResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerMCQRequestDto
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.ValidateAnswerCYURequestDto
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeFreeResponse
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeMultipleChoice
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeRandomizationMultipleChoice
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.ValidateAnswerMCQ
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

interface PracticeApi2 {
    /**
     * The free-response next question returns the same GetPracticeFreeResponse type as
     * getPracticeFreeResponse, so one parser serves both the first question and later ones.
     */
    suspend fun fetchNextQuestionFree(
        request: FetchNextQuestionRequestDto,
        threadId: String?,
    ): Flow<Result<GetPracticeFreeResponse>>

    suspend fun submitConfidence(
        request: ConfidenceApiRequestDto,
        threadId: String?
    ): Flow<Result<ConfidenceApiResponseDto>>

    suspend fun fetchNextQuestionMCQ(
        request: FetchNextQuestionRequestDto,
        threadId: String?,
    ): Flow<Result<GetPracticeMultipleChoice>>

    /**
     * The OptionShuffle variants return the same GetPracticeMultipleChoice type as their plain
     * counterparts. The difference lies only in which call is made, not in what the caller parses.
     */
    suspend fun fetchNextQuestionMCQOptionShuffle(
        request: FetchNextQuestionRequestDto,
        threadId: String?,
    ): Flow<Result<GetPracticeMultipleChoice>>

    /**
     * isNewThread and threadId have no defaults here, unlike GraphApiStreamingApi, so callers must
     * pass both explicitly, null included.
     */
    suspend fun getPracticeFreeResponse(
        requestBody: GetPracticeRequestDto,
        isNewThread: Boolean?,
        threadId: String?,
    ): Flow<Result<GetPracticeFreeResponse>>

    suspend fun getPracticeMultipleChoice(
        requestBody: GetPracticeRequestDto,
        isNewThread: Boolean?,
        threadId: String?,
    ): Flow<Result<GetPracticeMultipleChoice>>

    suspend fun getPracticeMultipleChoiceOptionShuffle(
        requestBody: GetPracticeRequestDto,
        isNewThread: Boolean?,
        threadId: String?,
    ): Flow<Result<GetPracticeMultipleChoice>>

    /**
     * Only this call takes a GetPracticeRandomizationRequestDto. It yields
     * GetPracticeRandomizationMultipleChoice, a type separate from the other multiple-choice
     * results.
     */
    suspend fun getPracticeMultipleChoiceRandomization(
        requestBody: GetPracticeRandomizationRequestDto,
        isNewThread: Boolean?,
        threadId: String?,
    ): Flow<Result<GetPracticeRandomizationMultipleChoice>>

    /**
     * The CYU request type is imported from the imagecopilot domain model package, while the MCQ
     * request comes from the remote dto package. The two are not interchangeable at a call site.
     */
    suspend fun validateAnswerCYU(
        request: ValidateAnswerCYURequestDto,
        threadId: String?,
    ): Flow<Result<ValidateAnswerCYUResponseDto>>

    suspend fun validateAnswerMCQ(
        request: ValidateAnswerMCQRequestDto,
        threadId: String?,
    ): Flow<Result<ValidateAnswerMCQ>>
}
