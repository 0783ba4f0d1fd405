package com.dratetia.assessment.tdxassessment.response.TableUtil

/**
 * One cell of a parsed table: its content rows, its spans and borders. A cell covered by another
 * cell's span is skipped when the table is drawn; the anchor cell of a column span carries the
 * span's width.
 */
class TableCell {
    @JvmField
    var innerRowList: MutableList<InnerRow> = ArrayList()
    var isSpannedCell: Boolean = false
    var spanColumnWidth: Int = 0
    var isSkipped: Boolean = false
    var borders: IntArray = IntArray(0)
    var layoutSpan: Int = 1
    var rowSpan: Int = 1
}
