/*
 * Turns a multiple-choice practice DTO into its domain model by copying fields across by name.
 */
@file:JvmName("GetPracticeMultipleChoiceDtoKt")

package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq

import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeMultipleChoice

/**
 * isUserSelectedContent and quiz are left out of the result, questions keeps its DTO element type,
 * and a null threadId or prompts stays null.
 */
fun GetPracticeMultipleChoiceDto.toGetPracticeMultipleChoice(): GetPracticeMultipleChoice {
    return GetPracticeMultipleChoice(
        isLastPage = isLastPage,
        option = option,
        pageIds = pageIds,
        questions = questions,
        questionsCount = questionsCount,
        quizRefId = quizRefId,
        requestId = requestId,
        responseId = responseId,
        threadId = threadId,
        prompts = prompts
    )
}
