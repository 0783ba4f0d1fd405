package com.dratetia.assessment.citeassessment.model.accountingtable

/** One answered cell of an accounting table: a list choice (responseItem) or typed text. */
class CellInput {
    var type: String? = null
    var row: Int = 0
    var column: Int = 0
    var responseItem: Any? = 0
    var userResponse: String? = null
}
