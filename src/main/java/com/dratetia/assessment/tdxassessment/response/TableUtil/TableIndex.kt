package com.dratetia.assessment.tdxassessment.response.TableUtil

/** Where an answer cell sits: its table, its row and column, and the size of that table. */
class TableIndex {
    var tableId: String = ""
    var rowIndex: Int = 0
    var columnIndex: Int = 0
    var rowCount: Int = 0
    var columnCount: Int = 0
}
