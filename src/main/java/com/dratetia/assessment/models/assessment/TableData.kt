package com.dratetia.assessment.models.assessment

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.tdxassessment.response.InteractionData

/**
 * A table question part (a rich table or an accounting table): the interaction data of its answer
 * cells keyed by the cell's table index, its size and its column widths.
 */
class TableData : AssessmentData {
    var dataMapper: HashMap<String, InteractionData> = HashMap()
    var isAccountingTable: Boolean = false
    var rowCount: Int = 0
    var columnCount: Int = 0
    var tableWidth: Int = 0
    var tableOuterWidth: Int = 0
    var widthMapper: HashMap<Int, Int> = HashMap()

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
