/*
 * Carries feedback about a study card; every field defaults to null, so a caller can build it with
 * only the fields it has.
 */
package com.dratetia.study.model.prep

data class StudyCardFeedBackModel(
    val bookId: String?=null,
    val comments: String?=null,
    val content: StudyCardFeedbackContent?=null,
    val feedback: String?=null,
    val reasonForDisLike: List<String>?=null,
    val requestId: String?=null,
    val responseId: String?=null,
    val type: String?=null,
    val feedbackId: String?=null
)
