package com.dratetia.assessment.tdxassessment.response.TableUtil

/** One line of content inside a table cell: the cell's text, blanks, images and equations in order. */
class InnerRow {
    var cellDataList: MutableList<CellData> = ArrayList()
}
