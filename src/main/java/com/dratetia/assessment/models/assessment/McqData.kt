/*
 * Holds multiple-choice state on top of AssessmentData: the choice arrays, the selection limit,
 * and the selection tracked as indices, ids and lists.
 */
package com.dratetia.assessment.models.assessment

import com.dratetia.assessment.models.Choice
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import java.util.ArrayList

class McqData : AssessmentData() {
    var isChoiceSelected = false
    /**
     * -1 means no limit has been set.
     */
    var maxChoices = -1
    var isUserResponseEnabled = false
    /**
     * This is true only when maxChoices is exactly 1, so the default of -1 does not count as
     * single select.
     */
    val isSingleSelect: Boolean
        get() = 1 == maxChoices
    var choiceEnabled = false
    var mcqChoices: Array<TdxChoice>? = null
    var choices: List<Choice>? = null
    var multiChoiceSelectIndices: String? = null
    var multiChoiceSelectIds: String? = null
    /**
     * -1 means that no single choice is selected.
     */
    var singleChoiceSelectIndex = -1
    val selectedChoiceIndexes = ArrayList<String>()
    var previouslySelectedIndex = -1
}
