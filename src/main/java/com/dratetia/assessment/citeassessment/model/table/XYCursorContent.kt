/*
 * Describes an xy-cursor graph block and parcels its two strings, name then graphId, reading them
 * back in that order. Either string may be null.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/** An xy-cursor graph interaction: its name (the answer's map id) and graph id. */
data class XYCursorContent(
        val name: String? = null,
        val graphId: String? = null
) : CiteContent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(graphId)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that Kotlin emits the static field Android uses to rebuild the block from a
     * parcel.
     */
    companion object CREATOR : Parcelable.Creator<XYCursorContent> {
        override fun createFromParcel(parcel: Parcel): XYCursorContent =
                XYCursorContent(parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<XYCursorContent?> = arrayOfNulls(size)
    }
}
