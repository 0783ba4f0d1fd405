/*
 * Maps the randomization multiple-choice DTO to its domain model with a field-for-field copy.
 */
@file:JvmName("GetPracticeRandomizationMultipleChoiceDtoKt")

package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq

import com.dratetia.brisabex.feature_chatbot.domain.model.practice.GetPracticeRandomizationMultipleChoice

/**
 * totalQuestionsCount and quizId keep their names, isUserSelectedContent and quiz are left out,
 * questions are handed over still typed as DTOs, and a null threadId or prompts stays null.
 */
fun GetPracticeRandomizationMultipleChoiceDto.toGetPracticeRandomizationMultipleChoice(): GetPracticeRandomizationMultipleChoice {
    return GetPracticeRandomizationMultipleChoice(
        isLastPage = isLastPage,
        option = option,
        pageIds = pageIds,
        questions = questions,
        totalQuestionsCount = totalQuestionsCount,
        quizId = quizId,
        requestId = requestId,
        responseId = responseId,
        threadId = threadId,
        prompts = prompts
    )
}
