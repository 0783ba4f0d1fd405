package com.dratetia.assessment.citeassessment.model.codeinput

/** The answers of the code-input blanks of a question. */
class CodeInputRequestItem {
    var codeInputContentItems: List<CodeInputContentItem>? = null

    class CodeInputContentItem {
        var id: String? = null
        var type: String? = null
        var userResponse: List<String>? = null
    }
}
