package com.dratetia.assessment.citeassessment.model.codeinput

/** Runs already compiled code of a code-input editor. */
class CodeRunRequestItem {
    var id: String? = null
    var type: String? = null
    var input: List<String>? = null
}
