/*
 * Holds one assessment's summary as an immutable value, keeping its items, settings, description,
 * status and score fields together in one constructor.
 */
package com.dratetia.assessment.citeassessment.model

import java.util.ArrayList

/**
 * Nullable fields without defaults must still be passed, even as null; the four numeric fields
 * default to zero and notifications to null.
 */
data class ACSAssessmentSummaryResponse(
    val apiVersion: String?,
    val assessmentId: String?,
    val assessmentSubTitle: String?,
    val attemptId: String?,
    val dateDueTimestamp: String?,
    val assessmentName: String?,
    val assessmentTitle: String?,
    val assessmentSummary: AssessmentSummary?,
    val assessmentType: String?,
    val settings: Settings?,
    val mode: String?,
    val items: ArrayList<Items>?,
    val assessmentStatus: String?,
    val pointsEarned: Float = 0f,
    val maxAttempts: Int = 0,
    val maxPoints: Float = 0f,
    val description: Description?,
    val percentScore: Float = 0f,
    val notifications: Notifications? = null
)
