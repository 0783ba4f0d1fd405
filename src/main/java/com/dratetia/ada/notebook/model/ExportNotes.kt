/*
 * Carries optional note-selection lists for an export as a Parcelable. writeToParcel writes the
 * four string lists in declaration order, and CREATOR reads them back in that same order, so any
 * change to one side must change the other.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class ExportNotes(
    val noteIds: List<String>? = null,
    val chapters: List<String>? = null,
    val color: List<String>? = null,
    val excludeNoteIds: List<String>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ExportNotes> {
        override fun createFromParcel(parcel: Parcel): ExportNotes {
            // A list written as null by writeStringList comes back as null from
            // createStringArrayList, so unset criteria stay unset.
            return ExportNotes(
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
            )
        }

        override fun newArray(size: Int): Array<ExportNotes?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int  = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeStringList(noteIds)
            writeStringList(chapters)
            writeStringList(color)
            writeStringList(excludeNoteIds)
        }

    }

}
