/*
 * Enumerates the feedback states: none, idle, and reported as positive or negative.
 */
package com.dratetia.study.model.enums

enum class StudyCardFeedbackType {
    NONE,
    IDLE,
    REPORT_AS_POSITIVE,
    REPORT_AS_NEGATIVE,
}
