/*
 * Bundles an assessment's type, cached model, input, IDs and background colour.
 */
package com.dratetia.assessment.citeassessment.model

import android.graphics.Color

data class EmbeddedAssessmentData @JvmOverloads constructor(
        var assessmentType: String?,
        val cachedModelData: Any?,
        var userInput: String?,
        val assessmentId: String?,
        val attemptId: String?,
        var assessmentBackgroundColor: Int = Color.WHITE)
