/*
 * Carries one assessment question with its attempt IDs, state, settings and learning aids; every
 * field is nullable except pointsEarned, which starts at zero.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.tdxassessment.response.LearningAid
import kotlinx.parcelize.Parcelize

@Parcelize
data class AssessmentQuestionsResponse(
    var timestamp: String? = null,
    var assessmentItem: AssessmentQuestionItem? = null,
    var state: State? = null,
    var settings: Settings? = null,
    var attemptId: String? = null,
    var itemAttemptId: String? = null,
    var learningAids: List<LearningAid>? = null,
    var pointsEarned: Float = 0.0f,
) : Parcelable
