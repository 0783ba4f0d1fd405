/*
 * Carries a term, an optional definition, an open flag and a location string between Android
 * components as a Parcelable. writeToParcel writes the four fields in declaration order, and the
 * Creator reads them back in that same order, so the two must change together.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

data class OpenInFlashcardsInfo(
    var openInFlashcards      : Boolean = false,
    var term                  : String,
    var definition            : String? = null,
    var locationInApp         : String? = "eReaderFlashcards"
) : Parcelable {

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<OpenInFlashcardsInfo> = Creator()
    }

    class Creator : Parcelable.Creator<OpenInFlashcardsInfo> {
        /**
         * Reading the term with !! throws if the parcel holds null in that slot, because term is
         * non-null.
         */
        override fun createFromParcel(source: Parcel): OpenInFlashcardsInfo = OpenInFlashcardsInfo(
            source.readInt() != 0,
            source.readString()!!,
            source.readString(),
            source.readString()
        )

        override fun newArray(size: Int): Array<OpenInFlashcardsInfo?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            // The boolean is stored as 1 or 0, and createFromParcel turns it back with != 0.
            it.writeInt(if (openInFlashcards) 1 else 0)
            it.writeString(term)
            it.writeString(definition)
            it.writeString(locationInApp)
        }
    }
}
