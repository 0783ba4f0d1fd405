package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.tdxassessment.response.LearningAid
import kotlinx.parcelize.Parcelize

/**
 * A question in the PUF format as the CITE assessment service answers it: the same envelope as
 * AssessmentQuestionsResponse around a PUF assessment item.
 */
@Parcelize
data class PufAssessmentQuestionsResponse(
    var timestamp: String? = null,
    var assessmentItem: PufAssessmentQuestionItem? = null,
    var state: State? = null,
    var settings: Settings? = null,
    var attemptId: String? = null,
    var itemAttemptId: String? = null,
    var learningAids: List<LearningAid>? = null,
    var pointsEarned: Float = 0.0f,
) : Parcelable
