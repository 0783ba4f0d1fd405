package com.dratetia.assessment.models.assessment

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.util.SparseArray
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableCell

/**
 * A table question part (a rich table or an accounting table): the interaction data of its answer
 * cells keyed by the cell's table index, its size and its column widths; its cells (rows of
 * columns), the input lists of its cells by list id, the index (table, row, column) of each answer
 * cell by its key, and for a multipart table the rows of the new question part and of the parts
 * already completed. Feedback of the part: title, description, message and correctness.
 */
class TableData : AssessmentData {
    var dataMapper: HashMap<String, InteractionData> = HashMap()
    var isAccountingTable: Boolean = false
    var rowCount: Int = 0
    var columnCount: Int = 0
    var tableWidth: Int = 0
    var tableOuterWidth: Int = 0
    var widthMapper: IntArray = IntArray(0)
    var tableCells: Array<Array<TableCell>> = emptyArray()
    var inputListMapper: HashMap<String, CellData>? = null
    var tableIndexList: SparseArray<Any> = SparseArray()
    var mapIdExclusionList: ArrayList<String> = ArrayList()
    var newLineMode: String? = null
    var linkText: String? = null
    var partId: String? = null
    var isMultipartTable: Boolean = false
    var isNewQuestionAvailable: Boolean = false
    var isShowNextEntry: Boolean = false
    lateinit var newQuestion: TableData
    var completedRowCount: Int = 0
    @JvmField
    var isQuizMode: Boolean = false
    var isStatic: Boolean = false
    var isCorrect: Boolean = false
    var isTryAgainEnabled: Boolean = false
    var isFeedbackSwitchChecked: Boolean = false
    /** A table that stands inline with the text around it. */
    var keepOnSameLine: Boolean = false
    var tryAgainButtonStatus: Boolean = false
    var feedbackTitle: String? = null
    var feedbackDescription: SpannableStringBuilder? = null
    var feedbackMessage: PopupItem? = null

    /** The cells row by row, left to right. */
    val tableCellList: List<TableCell?>
        get() = tableCells.flatMap { it.asList() }

    /** The ids of the table's answer cells (blanks and lists), row by row. */
    val mapIds: List<String>
        get() = tableCellList.flatMap { cell -> cell?.innerRowList?.flatMap { row -> row.cellDataList.mapNotNull { it.mapId } } ?: emptyList() }

    /** The content of each cell (all its lines in order), row by row. */
    fun convertCellDataListToMultiList(): List<List<CellData>> =
        tableCells.map { row -> row.map { cell -> cell.innerRowList.flatMap { it.cellDataList } }.flatten() }

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        isAccountingTable = parcel.readByte() != 0.toByte()
        rowCount = parcel.readInt()
        columnCount = parcel.readInt()
        tableWidth = parcel.readInt()
        tableOuterWidth = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (isAccountingTable) 1 else 0)
        parcel.writeInt(rowCount)
        parcel.writeInt(columnCount)
        parcel.writeInt(tableWidth)
        parcel.writeInt(tableOuterWidth)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TableData> = object : Parcelable.Creator<TableData> {
            override fun createFromParcel(parcel: Parcel) = TableData(parcel)
            override fun newArray(size: Int): Array<TableData?> = arrayOfNulls(size)
        }
    }
}
