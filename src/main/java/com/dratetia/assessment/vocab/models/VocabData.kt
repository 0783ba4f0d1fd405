/*
 * Extends AssessmentData with the choices, sentences and table cells of a vocabulary question,
 * plus its hint, rationale and feedback flags; the flags default to false and the rest to null.
 */
package com.dratetia.assessment.vocab.models

import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData

class VocabData : AssessmentData() {
    var choices: ArrayList<ChoiceItem>? = null
    var sentences: List<VocabSentence>? = null
    var isShowHints: Boolean = false
    var isShowRationale: Boolean = false
    var isFeedbackSwitchChecked: Boolean = false
    var tableData: ArrayList<ArrayList<CellData>>? = null

    companion object
}
