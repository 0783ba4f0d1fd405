package assessment.vocab

import app.outline.Outline2

/**
 * The submitted answer of a vocabulary question: per sentence (title = sentence id) the choice
 * index of each blank (pageNumbers), sent as the item's userResponse.
 */
data class VocabSubmissionItem(
    var type: String? = null,
    var id: String? = null,
    var userResponse: List<Outline2.Section2>? = null
)
