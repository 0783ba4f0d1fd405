package com.dratetia.assessment.models

import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.revelassessment.model.quiz.Activity

/**
 * The question header row of a writing conversation: the activity (or the CITE writing item) it
 * shows, the points earned, the item's audio payload, and whether the instructor message is folded.
 */
class QuestionModel {
    var activityModel: Activity? = null
    var citeWritingDisplayItem: CiteWritingDisplayItem? = null
    var points: Number? = null
    var audioData: Any? = null
    var hideInstructorMessage: Boolean = false
}
