/*
 * Maps a feedback response DTO to the domain Feedback and drops requestId and responseId. JvmName
 * fixes the name of the Java facade class.
 */
@file:JvmName("FeedbackResponseDtoKt")

package com.dratetia.brisabex.feature_chatbot.data.remote.dto.feedback

import com.dratetia.brisabex.feature_chatbot.domain.model.feedback.Feedback

fun FeedbackResponseDto.toFeedback(): Feedback{
    return Feedback(
        bookId = bookId,
        feedbackId = feedbackId,
        message = message
    )
}
