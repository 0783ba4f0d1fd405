/*
 * Builds the request DTOs for the chatbot's explain, graph, practice, summary and answer-check
 * calls as extension functions on BookInfo. Each builder copies the book's productModel, and most
 * also copy its indexId, from the receiver. The per-request values come in as arguments. Each
 * builder wraps the bookId in a fresh one-entry context list. The functions keep no state, so they
 * can be called in any order.
 */
package chatbot.request

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.GenerateExplainRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.UserAction
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi.GraphApiKeyValuePair
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi.GraphApiRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.FetchNextQuestionRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.GetPracticeRandomizationRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common.GetPracticeRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerMCQRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.validate_answer.ValidateAnswerQuestion
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary.GetSummaryRequestDto
import com.dratetia.brisabex.feature_chatbot.domain.model.BookInfo
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.ImageCoPilotContextItem
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.ValidateAnswerCYURequestDto
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.QuizType

/*
 * Extension functions on BookInfo to create request DTOs
 */

/**
 * Create GenerateExplainRequestDto from BookInfo context
 */
fun BookInfo.createExplainRequest(
    pageIds: List<String>,
    userCommand: String,
    userMode: String? = null,
    userTopic: String? = null,
    showMoreSummary: Boolean? = null,
    userAction: List<UserAction>? = null,
    requestId: String? = null,
    userActionImageCopilot: String? = null,
    additionalContext: List<ImageCoPilotContextItem>? = null
): GenerateExplainRequestDto {

    // A blank userCommand becomes null, so "   " is sent as null while "define osmosis" passes
    // through unchanged. Note that the list userAction fills userActions, while the single
    // userActionImageCopilot string fills userAction.
    return GenerateExplainRequestDto(
        indexId = this.indexId,
        pageIds = pageIds,
        productModel = this.productModel,
        userCommand = userCommand.ifBlank { null },
        userMode = userMode,
        userTopic = userTopic,
        showMoreSummary = showMoreSummary,
        userActions = userAction,
        requestId = requestId,
        userAction = userActionImageCopilot,
        additionalContext = additionalContext,
        context = mutableListOf(KeyValuePair("bookId", this.bookId))
    )
}

/**
 * Create GraphApiRequestDto from BookInfo context
 */
fun BookInfo.createGraphApiRequest(
    input: String? = null,
    pageIds: List<String>?,
    indexId: String? = null,
    intent: String? = null,
    validateAnswerMCQRequestDto: ValidateAnswerMCQRequestDto? = null,
    userAnswer: String? = null,
    additionalContext: List<ImageCoPilotContextItem>? = null,
    userMode: String? = null,
    imageQuestion: String? = null,
    answer: String? = null,
    courseId: String? = null
): GraphApiRequestDto {

    // Unlike the other builders, indexId here comes from the argument and not from BookInfo. Input
    // that is null or blank becomes null. When an MCQ DTO is given, its option, question and
    // quizRefId are used and imageQuestion is ignored. Without one, option and quizRefId are null
    // and question is imageQuestion.
    return GraphApiRequestDto(
        input = input.takeIf { !it.isNullOrBlank() },
        context = mutableListOf(GraphApiKeyValuePair("bookId", this.bookId)),
        productModel = this.productModel,
        pageIds = pageIds,
        courseId = courseId,
        additionalContext = additionalContext,
        indexId = indexId,
        intent = intent,
        option = validateAnswerMCQRequestDto?.option,
        question = if (validateAnswerMCQRequestDto == null) imageQuestion else validateAnswerMCQRequestDto.question,
        quizRefId = validateAnswerMCQRequestDto?.quizRefId,
        userAnswer = userAnswer,
        userMode = userMode,
        answer = answer
    )
}

/**
 * Create FetchNextQuestionRequestDto from BookInfo context
 */
fun BookInfo.createFetchNextQuestionRequest(
    pageIds: List<String>,
    option: String,
    quizRefId: String?,
    requestId: String?
): FetchNextQuestionRequestDto {

    // The nullable quizRefId and requestId are forwarded unchanged, so a null stays null in the
    // DTO.
    return FetchNextQuestionRequestDto(
        indexId = this.indexId,
        option = option,
        productModel = this.productModel,
        quizRefId = quizRefId,
        context = mutableListOf(KeyValuePair("bookId", this.bookId)),
        requestId = requestId
    )
}

/**
 * Create GetPracticeRequestDto from BookInfo context
 */
fun BookInfo.createPracticeRequest(
    pageIds: List<String>,
    option: String,
    userMode: String?,
    requestId: String?,
    sourceType: String?
): GetPracticeRequestDto {

    // Every value is forwarded as given. The context list is created anew on each call, so adding
    // to one request's context never touches another's.
    return GetPracticeRequestDto(
        indexId = this.indexId,
        option = option,
        pageIds = pageIds,
        productModel = this.productModel,
        userMode = userMode,
        requestId = requestId,
        sourceType = sourceType,
        context = mutableListOf(KeyValuePair("bookId", this.bookId))
    )
}

/**
 * Create GetPracticeRandomizationRequestDto from BookInfo context
 */
fun BookInfo.createPracticeRandomizationRequest(
    pageIds: List<String>,
    option: String,
    userMode: String?,
    requestId: String?,
    sourceType: String?,
    quizId: String?
): GetPracticeRandomizationRequestDto {

    // This sets the same fields as createPracticeRequest and adds quizId, so the two DTOs differ
    // only in that value.
    return GetPracticeRandomizationRequestDto(
        indexId = this.indexId,
        option = option,
        pageIds = pageIds,
        productModel = this.productModel,
        userMode = userMode,
        requestId = requestId,
        sourceType = sourceType,
        context = mutableListOf(KeyValuePair("bookId", this.bookId)),
        quizId = quizId
    )
}

/**
 * Create GetSummaryRequestDto from BookInfo context
 */
fun BookInfo.createSummaryRequest(
    pageIds: List<String>,
    requestId: String?,
    sourceType: String?
): GetSummaryRequestDto {
    // There is no option or userMode here, only the page scope, requestId and sourceType.
    return GetSummaryRequestDto(
        indexId = this.indexId,
        pageIds = pageIds,
        productModel = this.productModel,
        requestId = requestId,
        sourceType = sourceType,
        context = mutableListOf(KeyValuePair("bookId", this.bookId))
    )
}

/**
 * Create ValidateAnswerCYURequestDto from BookInfo context
 */
fun BookInfo.createValidateAnswerCyuRequest(
    pageIds: List<String>,
    userMode: String?,
    question: String?,
    userAnswer: String
): ValidateAnswerCYURequestDto {

    // userAnswer is non-null here while question may be null. Both are copied unchanged alongside
    // the book's indexId.
    return ValidateAnswerCYURequestDto(
        productModel = this.productModel,
        question = question,
        userAnswer = userAnswer,
        indexId = this.indexId,
        pageIds = pageIds,
        userMode = userMode,
        context = mutableListOf(KeyValuePair("bookId", this.bookId))
    )
}

/**
 * Create ValidateAnswerMCQRequestDto from BookInfo context
 */
fun BookInfo.createValidateAnswerMcqRequest(
    question: ValidateAnswerQuestion?,
    quizRefId: String?,
    userAnswer: String
): ValidateAnswerMCQRequestDto {

    // The option is fixed to QuizType.MCQ.option instead of being taken from the caller, and no
    // indexId or pageIds are set. The resulting DTO can be passed to createGraphApiRequest, which
    // reads its option, question and quizRefId.
    return ValidateAnswerMCQRequestDto(
        option = QuizType.MCQ.option,
        productModel = this.productModel,
        question = question,
        quizRefId = quizRefId,
        userAnswer = userAnswer,
        context = mutableListOf(KeyValuePair("bookId", this.bookId))
    )
}
