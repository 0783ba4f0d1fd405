/*
 * Holds graph-question state on top of AssessmentData: choices keyed by string, a selection flag,
 * several raw graph strings, and a list of graph inputs that starts empty.
 */
package com.dratetia.assessment.models.assessment

import com.dratetia.assessment.tdxassessment.response.TdxChoice
import java.util.ArrayList
import java.util.HashMap

class GraphData : AssessmentData() {
    var graphId: String? = null
    var choicesDataHashMap: HashMap<String, Array<TdxChoice>>?= null
    var isChoiceSelected = false
    var interactionGraphData: String? = null
    var sdGraphJson: String? = null
    var sdGraphDrawnObjects: String? = null
    var userInputData: String? = null
    var listGraphInputData: ArrayList<Any> = ArrayList()
}
