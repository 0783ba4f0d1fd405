/*
 * Models one flashcard item (an id, a term and its definition), which Gson reads from the
 * annotated JSON keys and which is passed between Android components in a Parcel.
 */
package com.melvivik.sdk.channels.base.network.models.channels.flashcards

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Term(
    @SerializedName("id")
    val id: String,
    @SerializedName("term")
    val term: String,
    @SerializedName("definition")
    val definition: String
) : Parcelable {

    /**
     * Writes id, term and definition in this order, and createFromParcel must read them back in
     * the same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(term)
        writeString(definition)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Term> {

        /**
         * If the parcel holds a null string for any field, !! throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): Term = with(parcel) {
            Term(
                id = readString()!!,
                term = readString()!!,
                definition = readString()!!
            )
        }

        override fun newArray(size: Int): Array<Term?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Term> = Creator()
    }
}
