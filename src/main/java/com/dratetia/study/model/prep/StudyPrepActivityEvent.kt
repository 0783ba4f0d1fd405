/*
 * One timestamped event, with a score that defaults to zero when omitted.
 */
package com.dratetia.study.model.prep

data class StudyPrepActivityEvent(
    val eventType: String,
    val eventTime: String,
    val score: Int = 0
)
