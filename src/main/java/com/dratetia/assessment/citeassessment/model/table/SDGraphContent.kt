/*
 * Holds graph display, label and snapping settings and carries them across Android Parcels.
 * writeToParcel lays the fields down in a fixed order, and the Parcel constructor reads them back
 * in exactly that order; CREATOR is the entry point the platform calls when unpacking. Nullable
 * Booleans and Doubles get a leading presence flag, so reordering or adding a field means changing
 * both sides together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class SDGraphContent(
    val name: String? = null,
    val drawExtendedLines: Boolean? = null,
    val hidePointLines: Boolean? = null,
    val hidePointValues: Boolean? = null,
    val allowTypedCoordinates: Boolean? = null,
    val formulaLabels: Boolean? = null,
    val snapOptions: String? = null,
    val toolButtons: String? = null,
    val graphID: String? = null,
    val snapX: Double? = null,
    val snapY: Double? = null,
    val requireLabels: List<String>? = null,
    val objectLabels: List<String>? = null,
) : CiteContent() {
    /**
     * Each nullable Boolean takes one or two ints: a flag, then the value only when the flag is
     * nonzero. For example, true arrives as 1, 1 and null as a lone 0, so the second readInt runs
     * only for present values.
     */
    constructor(parcel: Parcel) : this(
        name = parcel.readString(),
        drawExtendedLines = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        hidePointLines = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        hidePointValues = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        allowTypedCoordinates = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        formulaLabels = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        snapOptions = parcel.readString(),
        toolButtons = parcel.readString(),
        graphID = parcel.readString(),
        snapX = if (parcel.readInt() == 0) null else parcel.readDouble(),
        snapY = if (parcel.readInt() == 0) null else parcel.readDouble(),
        requireLabels = parcel.createStringArrayList(),
        objectLabels = parcel.createStringArrayList(),
    )

    override fun writeToParcel(parcel: Parcel, resFlag: Int) {
        parcel.writeString(name)
        // Nullable Strings and string lists carry null through writeString and writeStringList
        // themselves. Booleans and Doubles need this explicit 0 or 1 flag ahead of the value.
        parcel.writeInt(if (drawExtendedLines == null) 0 else 1)
        drawExtendedLines?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(if (hidePointLines == null) 0 else 1)
        hidePointLines?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(if (hidePointValues == null) 0 else 1)
        hidePointValues?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(if (allowTypedCoordinates == null) 0 else 1)
        allowTypedCoordinates?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(if (formulaLabels == null) 0 else 1)
        formulaLabels?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeString(snapOptions)
        parcel.writeString(toolButtons)
        parcel.writeString(graphID)
        // A snapX of 2.5 is written as 1 followed by the double 2.5, while null writes just 0,
        // which matches the constructor's check.
        parcel.writeInt(if (snapX == null) 0 else 1)
        snapX?.let { parcel.writeDouble(it) }
        parcel.writeInt(if (snapY == null) 0 else 1)
        snapY?.let { parcel.writeDouble(it) }
        parcel.writeStringList(requireLabels)
        parcel.writeStringList(objectLabels)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SDGraphContent> {
        override fun createFromParcel(parcel: Parcel): SDGraphContent {
            return SDGraphContent(parcel)
        }

        override fun newArray(size: Int): Array<SDGraphContent?> {
            return arrayOfNulls(size)
        }
    }
}
