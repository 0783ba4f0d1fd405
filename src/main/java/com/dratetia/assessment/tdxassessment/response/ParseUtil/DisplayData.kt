package com.dratetia.assessment.tdxassessment.response.ParseUtil

import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TextData

/**
 * One display item of a TDX question as [DataAssembler] frames it: its id and type, the text,
 * source, markup or url it shows (with a header for a web link), an inline choice's options, a
 * timeline's rows, a popup, a table, and whether it breaks the line or keeps to the same line.
 */
class DisplayData {
    var id: String? = null
    var type: String? = null
    var isBreak: Boolean = false
    var data: String? = null
    var header: String? = null
    var textDataList: ArrayList<TextData>? = null
    var rowCount: Int = 0
    var timelineData: List<List<String>>? = null
    var popupItem: PopupItem? = null
    var tableData: TableData? = null
    var keepOnSameLine: Boolean = false
}
