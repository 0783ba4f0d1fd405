/*
 * Pairs a message with book, feedback, request and response ids, all required strings.
 */
package com.dratetia.study.model.prep

data class StudyCardFeedBackResponseModel(
    val bookId: String,
    val feedbackId: String,
    val message: String,
    val requestId: String,
    val responseId: String
)
