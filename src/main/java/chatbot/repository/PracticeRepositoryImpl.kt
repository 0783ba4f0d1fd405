/*
 * Implements PracticeApi2 by wrapping each PracticeApi endpoint in convertToFlow, pairing the
 * network call with a mapper object that turns the response DTO into the type the interface
 * returns. Every method follows the same path: it builds a lambda that calls one endpoint with the
 * request and with traceId as threadId. It then hands that lambda and a mapper to convertToFlow
 * and returns the resulting Flow of Result. The endpoint runs only when convertToFlow invokes the
 * lambda, not inside these methods themselves. No state is kept besides the injected practiceApi.
 */
package chatbot.repository

import app.chatbot.api.PracticeApi2
import chatbot.data.flow.convertToFlow
import com.dratetia.brisabex.feature_chatbot.data.remote.api.PracticeApi
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.FetchNextQuestionRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.GetPracticeRandomizationRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.GetPracticeRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence.ConfidenceApiRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.confidence.ConfidenceApiResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerCYUResponseDto
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.ValidateAnswerCYURequestDto
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeFreeResponse
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeMultipleChoice
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeRandomizationMultipleChoice
import com.dratetia.brisabex.feature_chatbot.domain.model.practice.ValidateAnswerMCQ
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerMCQRequestDto
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

/**
 * The only dependency; every method reaches the network solely through this PracticeApi instance.
 */
class PracticeRepositoryImpl(
    private val practiceApi: PracticeApi
) : PracticeApi2 {
    /**
     * The next free-text question comes from fetchNextQuestionShortAnswer, so the short-answer
     * endpoint backs the free-response model, which FetchFreeTextMapper converts.
     */
    override suspend fun fetchNextQuestionFree(
        requestDto: FetchNextQuestionRequestDto,
        traceId: String?
    ): Flow<Result<GetPracticeFreeResponse>> {
        return convertToFlow(
            apiCall = { practiceApi.fetchNextQuestionShortAnswer(request = requestDto,threadId=traceId) },
            mapper = FetchFreeTextMapper
        )
    }
    /**
     * Confidence submission keeps the raw ConfidenceApiResponseDto, because PostConfidenceIdentity
     * returns it unchanged; callers receive the DTO rather than a domain model.
     */
    override suspend fun submitConfidence(
        requestDto: ConfidenceApiRequestDto,
        traceId: String?
    ): Flow<Result<ConfidenceApiResponseDto>> {
        return convertToFlow(
            apiCall = { practiceApi.callConfidenceApi(request = requestDto, threadId=traceId) },
            mapper = PostConfidenceIdentity
        )

    }

    /**
     * Both next-question MCQ methods share a request type and result model. They differ only in
     * the endpoint, fetchNextQuestionMCQ versus fetchNextQuestionMCQOptionShuffle, since their
     * mappers perform the same conversion.
     */
    override suspend fun fetchNextQuestionMCQ(
        requestDto: FetchNextQuestionRequestDto,
        traceId: String?
    ): Flow<Result<GetPracticeMultipleChoice>> {
        return convertToFlow(
            apiCall = { practiceApi.fetchNextQuestionMCQ(request = requestDto,threadId=traceId) },
            mapper = FetchMultipleChoiceMapper
        )
    }

    /**
     * Any shuffled option order must come from fetchNextQuestionMCQOptionShuffle, because
     * FetchMultipleChoiceShuffleMapper does not reorder anything.
     */
    override suspend fun fetchNextQuestionMCQOptionShuffle(
        requestDto: FetchNextQuestionRequestDto,
        traceId: String?
    ): Flow<Result<GetPracticeMultipleChoice>> {
        return convertToFlow(
            apiCall = { practiceApi.fetchNextQuestionMCQOptionShuffle(request = requestDto,threadId=traceId) },
            mapper = FetchMultipleChoiceShuffleMapper
        )
    }

    /**
     * The get-practice methods take an extra nullable showVideo flag, which is forwarded as the
     * endpoint's isNewThread argument. A null value is passed through as is, leaving its handling
     * to PracticeApi.
     */
    override suspend fun getPracticeFreeResponse(
        requestDto: GetPracticeRequestDto,
        showVideo: Boolean?,
        traceId: String?
    ): Flow<Result<GetPracticeFreeResponse>> {
        return convertToFlow(
            apiCall = {
                practiceApi.getPracticeFreeResponse(
                    request = requestDto,isNewThread=showVideo,threadId=traceId
                )
            },
            mapper = GetFreeResponseMapper
        )
    }

    /**
     * Same shape as getPracticeFreeResponse, but it hits the multiple-choice endpoint and maps
     * with GetMultipleChoiceMapper.
     */
    override suspend fun getPracticeMultipleChoice(
        requestDto: GetPracticeRequestDto,
        showVideo: Boolean?,
        traceId: String?
    ): Flow<Result<GetPracticeMultipleChoice>> {
        return convertToFlow(
            apiCall = {
                practiceApi.getPracticeMultipleChoice(
                    request = requestDto,isNewThread=showVideo,threadId=traceId
                )
            },
            mapper = GetMultipleChoiceMapper
        )
    }

    /**
     * Differs from getPracticeMultipleChoice only in the endpoint; the mapper performs an
     * identical conversion.
     */
    override suspend fun getPracticeMultipleChoiceOptionShuffle(
        requestDto: GetPracticeRequestDto,
        showVideo: Boolean?,
        traceId: String?
    ): Flow<Result<GetPracticeMultipleChoice>> {
        return convertToFlow(
            apiCall = {
                practiceApi.getPracticeMultipleChoiceOptionShuffle(
                    request = requestDto,isNewThread=showVideo,threadId=traceId
                )
            },
            mapper = GetMultipleChoiceShuffleMapper
        )
    }

    /**
     * Unlike the shuffle variant, this method takes GetPracticeRandomizationRequestDto and returns
     * a distinct randomization model, so its request and mapper cannot be shared with the other
     * multiple-choice calls.
     */
    override suspend fun getPracticeMultipleChoiceRandomization(
        requestDto: GetPracticeRandomizationRequestDto,
        showVideo: Boolean?,
        traceId: String?
    ): Flow<Result<GetPracticeRandomizationMultipleChoice>> {
        return convertToFlow(
            apiCall = {
                practiceApi.getPracticeMultipleChoiceRandomization(
                    request = requestDto,isNewThread=showVideo,threadId=traceId
                )
            },
            mapper = GetMultipleChoiceRandomizationMapper
        )
    }

    /**
     * CYU validation returns the response DTO untouched via ValidateAnswerCyuIdentity. Its request
     * type comes from the imagecopilot model package rather than the practice DTO packages.
     */
    override suspend fun validateAnswerCYU(
        requestDto: ValidateAnswerCYURequestDto,
        traceId: String?
    ): Flow<Result<ValidateAnswerCYUResponseDto>> {
        return convertToFlow(
            apiCall = { practiceApi.validateAnswerCYU(request = requestDto,threadId=traceId) },
            mapper = ValidateAnswerCyuIdentity
        )
    }

    /**
     * Of the two validation calls, this is the only one that converts its response to a domain
     * model, through ValidateAnswerMcqMapper.
     */
    override suspend fun validateAnswerMCQ(
        requestDto: ValidateAnswerMCQRequestDto,
        traceId: String?
    ): Flow<Result<ValidateAnswerMCQ>> {
        return convertToFlow(
            apiCall = { practiceApi.validateAnswerMCQ(request = requestDto,threadId=traceId) },
            mapper = ValidateAnswerMcqMapper
        )
    }

}
