/*
 * Holds one recommended card as plain strings; cardTypes and preferences must be passed, possibly
 * as null.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationCard(
    val cardId: String,
    val cardType: String,
    val group: String,
    val lastPlayed: String? = null,
    val cardTypes: List<String>?,
    val preferences: List<String>?
)
