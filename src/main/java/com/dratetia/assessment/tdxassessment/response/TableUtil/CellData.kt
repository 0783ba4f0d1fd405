package com.dratetia.assessment.tdxassessment.response.TableUtil

import android.graphics.Bitmap
import android.text.Spanned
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
    var textDataList: MutableList<TextData>? = null
    @JvmField var popupItemList: List<PopupItem>? = null
    var imgSrc: String? = null
    var imgAlt: String? = null
    var imgWidth: String? = null
    var imgHeight: String? = null
    var imgBitmap: Bitmap? = null
    var caption: String? = null
    var title: String? = null
    var url: String? = null
    var linkType: String? = null
    var linkText: String? = null
    var spannedText: Spanned? = null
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
    /** The cell's width in the table (the column widths the table view lays out). */
    var width: Int = 0
    var isHidden: Boolean = false
    var dollar: String? = null
    /** An answer cell (input field, text input, input list, inline choice). */
    var isInteractive: Boolean = false
    /** Visible borders: top, left, bottom, right (1 where drawn); empty when the cell names none. */
    var borders: IntArray = IntArray(0)
    var rowSpan: Int = 1
    var isHeader: Boolean = false
    var figureData: CharSequence? = null
    var displayType: String? = null
}
