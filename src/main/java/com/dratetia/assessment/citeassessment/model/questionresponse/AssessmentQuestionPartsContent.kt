/*
 * Holds one part of an assessment question as a Parcelable data class, so it can travel in Android
 * bundles and intents. Its fields cover answer-entry limits, choices and prompt, validation,
 * feedback, matching evaluation, and post-style data such as author, comments and ownership.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.feedback.Author
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.submitdata.Feedback
import com.dratetia.assessment.models.Control
import com.dratetia.assessment.models.MatchingEvaluation
import kotlinx.parcelize.Parcelize

@Parcelize
data class AssessmentQuestionPartsContent(
    var id: String? = null,

    var maxChoices: String? = null,

    var placeholderText: String? = null,

    var maxCharacters: Int = 0,

    var minCharacters: Int = 0,

    var numLines: Int = 0,

    var schema: String? = null,

    var type: String? = null,

    var title: String? = null,

    var choices: MutableList<AssessmentQuestionsPartsChoices>? = null,

    var prompt: AssessmentQuestionsPartsChoices? = null,

    var validation: AssessmentValidation? = null,

    var feedback: List<Feedback>? = null,

    var postId: String? = null,

    var isOwner: Boolean = false,

    var message: String? = null,

    var parentItemId: String? = null,

    var createdAt: String? = null,

    var author: Author? = null,

    var comments: List<Comment>? = null,

    var content: MutableList<Content>,

    var control: Control? = null,

    var evaluation: MatchingEvaluation? = null,

    var inputType: String? = null,

    var labelType: String?
) : Parcelable
