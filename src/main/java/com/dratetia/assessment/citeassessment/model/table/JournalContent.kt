package com.dratetia.assessment.citeassessment.model.table

import com.dratetia.assessment.citeassessment.model.feedback.Author
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import kotlinx.parcelize.Parcelize

/**
 * Represents a journal
 *
 * @property placeholderText The placeholder text for the journal entry
 * @property maxCharacters The maximum amount of characters allowed in the journal entry
 * @property minCharacters The minimum amount of characters required for the journal entry
 * @property numLines The number of lines of the journal entry
 * @property postId The id of the journal post
 * @property title The title of the journal
 * @property prompt The prompt for the journal entry
 * @property author The author of the journal
 * @property comments A list of comments on the journal post
 * @property createdAt The date the journal entry was created
 * @property hideCommentPrompt Whether the comment prompt is hidden
 */
@Parcelize
data class JournalContent (
    var placeholderText: String? = null,
    var maxCharacters: Int = 0,
    var minCharacters: Int = 0,
    var numLines: Int = 0,
    var schema: String? = null,
    var postId: String? = null,
    var title: String? = null,
    var prompt: AssessmentQuestionsPartsChoices? = null,
    var author: Author? = null,
    var comments: List<Comment>? = null,
    var message: String? = null,
    var createdAt: String? = null,
    var hideCommentPrompt: Boolean
) : CiteContent()
