package com.dratetia.assessment.citeassessment.model.codeinput

/** Compiles the code of a code-input editor, one entry a line. */
class CodeCompileRequestItem {
    var id: String? = null
    var type: String? = null
    var code: List<String>? = null
}
