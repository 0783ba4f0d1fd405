/*
 * Groups a card's question, answer, kind, platform and id as required strings.
 */
package com.dratetia.study.model.prep

data class StudyCardFeedBackRawContent(
    val question: String,
    val kind: String,
    val answer: String,
    val platform: String,
    val id: String
)
