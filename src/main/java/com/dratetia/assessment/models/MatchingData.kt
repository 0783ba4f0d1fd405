/*
 * Holds the state of a matching question on top of AssessmentData: a list of bins, a list of
 * choices, a SparseArray of bin lists keyed by int, and flags for feedback and choice reuse.
 */
package com.dratetia.assessment.models

import android.util.SparseArray
import com.dratetia.assessment.models.assessment.AssessmentData

class MatchingData (): AssessmentData() {
    var isFeedbackSwitchChecked:Boolean = false
    var matchingBins: SparseArray<ArrayList<MatchingBins>>? = null
    var bins: ArrayList<MatchingBins>? = null
    var choices: ArrayList<ChoiceItem>? = null
    var isChoiceReusable:Boolean = false
    companion object {
        const val MATCHING_TYPE = "match"
        const val KEY_BIN_CONTENT_TYPE = "bin"
        const val KEY_TEXT_CONTENT_TYPE = "content"
    }
}
