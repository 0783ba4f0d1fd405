/*
 * Keeps ease factor, repetition number and interval all as strings, not numbers.
 */
package com.dratetia.study.model.prep

data class StudySpacedRepetitionDetail(
    val easeFactor: String,
    val repetitionNumber: String,
    val interval: String
)
