/*
 * Wraps one required string, used as the content field of StudyCardFeedBackModel.
 */
package com.dratetia.study.model.prep

data class StudyCardFeedbackContent(
    val data: String
)
