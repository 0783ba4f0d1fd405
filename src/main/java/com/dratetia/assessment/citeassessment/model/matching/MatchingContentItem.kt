package com.dratetia.assessment.citeassessment.model.matching

/** A matching answer: for each bin, the indexes of the choices dropped into it. */
class MatchingContentItem {
    var id: String? = null
    var type: String? = null
    var userResponse: List<MatchingInputs>? = null

    class MatchingInputs {
        var binIdRef: String? = null
        var choiceIndexes: List<Int>? = null
    }
}
