package com.dratetia.assessment.tdxassessment.response.TableUtil

import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.Config
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TextData

/**
 * One row of a fill-in or free-response question as FibFrParser flattens it: text, an image, a
 * blank (mapId), a link, a table or a graph.
 */
class CellData {
    var type: String? = null
    var data: String? = null
    var mapId: String? = null
    var displayConfig: Config? = null
    var textDataList: ArrayList<TextData>? = null
    var popupItemList: List<PopupItem>? = null
    var imgSrc: String? = null
    var imgAlt: String? = null
    var imgWidth: Int = 0
    var imgHeight: Int = 0
    var imgBitmap: Bitmap? = null
    var caption: String? = null
    var title: String? = null
    var url: String? = null
    var linkType: String? = null
    var linkText: String? = null
    var spannedText: SpannableStringBuilder? = null
    var graphID: String? = null
    var assessmentItemId: String? = null
    var groupType: String? = null
    var tableData: TableData? = null
    var keepOnSameLine: Boolean = false
    var isBreak: Boolean = false
    var isBold: Boolean = false
    var isItalic: Boolean = false
    var alignment: String? = null
    var layoutSpan: Int = 1
    var listIdentifierId: String? = null
}
