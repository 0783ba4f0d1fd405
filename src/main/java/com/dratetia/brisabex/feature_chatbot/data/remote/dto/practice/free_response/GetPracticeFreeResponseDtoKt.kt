/*
 * Maps the free-response DTO onto the domain model field by field; the JvmName annotation fixes
 * the class name under which Java code sees this top-level function.
 */
@file:JvmName("GetPracticeFreeResponseDtoKt")

package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.free_response

import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeFreeResponse

fun GetPracticeFreeResponseDto.toGetPracticeFreeResponse(): GetPracticeFreeResponse {
    // isUserSelectedContent and quiz are not carried over, and a null prompts list is replaced by
    // a new empty ArrayList, so the result's prompts is never null.
    return GetPracticeFreeResponse(
        isLastPage = isLastPage,
        option = option,
        pageIds = pageIds,
        questions = questions,
        questionsCount = questionsCount,
        quizRefId = quizRefId,
        requestId = requestId,
        responseId = responseId,
        threadId = threadId,
        prompts = prompts?: arrayListOf()
    )
}
