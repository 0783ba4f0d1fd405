package com.dratetia.assessment.common.widget.model

/**
 * One wrong blank of a fill-in question as the feedback pager shows it: what the student answered
 * and the correct answer.
 */
class FibFrFeedbackData {
    var userResponse: String? = null
    var correctAnswer: String? = null
}
