/*
 * Holds the FibFrData state on top of AssessmentData: choices keyed by string, interactive ids,
 * answered flags per key, and two booleans.
 */
package com.dratetia.assessment.models.assessment

import com.dratetia.assessment.tdxassessment.response.TdxChoice
import java.util.ArrayList
import java.util.HashMap

class FibFrData : AssessmentData() {
    var choicesDataHashMap: HashMap<String, Array<TdxChoice>>? = null
    /**
     * This is nullable, but it starts as an empty list.
     */
    var interactiveIds: ArrayList<String>? = ArrayList()
    var answeredQuestionsMap: HashMap<String, Boolean> = HashMap()
    var isFibFrClickable = false
    var isFeedbackSwitchChecked = false
}
