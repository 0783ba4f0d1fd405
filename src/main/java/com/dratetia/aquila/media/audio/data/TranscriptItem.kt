/*
 * Holds one timed transcript segment (start and end times, text, a mutable highlight flag and a
 * fixed reached flag) and lets it travel through an Android Parcel. equals and hashCode compare
 * all five values, so two items with the same span and text are unequal when their flags differ.
 * writeToParcel writes two longs, a string and two ints, and CREATOR reads them back in that same
 * order, so the two must change together.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable

class TranscriptItem(val startTime: Long, val endTime: Long, val transcriptText: String, var isHighlight: Boolean = false, hasReached: Boolean = false) : Parcelable {
    /**
     * Copied once from the constructor argument, so it cannot change later; it still counts in
     * equals, hashCode, toString and the parcel.
     */
    private val reached: Boolean = hasReached

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TranscriptItem) {
            return false
        }
        if (startTime != other.startTime) {
            return false
        }
        if (endTime != other.endTime) {
            return false
        }
        if (transcriptText != other.transcriptText) {
            return false
        }
        if (isHighlight != other.isHighlight) {
            return false
        }
        if (reached != other.reached) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + transcriptText.hashCode()
        // Booleans count as 1 or 0, matching how they are parcelled.
        result = 31 * result + if (isHighlight) 1 else 0
        result = 31 * result + if (reached) 1 else 0
        return result
    }

    override fun toString(): String {
        return "TranscriptItem(startTime=$startTime, endTime=$endTime, transcriptText=$transcriptText, isHighlight=$isHighlight, hasReached=$reached)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeString(transcriptText)
        // Flags go out as ints 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isHighlight) 1 else 0)
        parcel.writeInt(if (reached) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<TranscriptItem> {
        override fun createFromParcel(parcel: Parcel): TranscriptItem {
            // Arguments are evaluated left to right, so the reads follow the write order: start,
            // end, text, highlight, reached.
            return TranscriptItem(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<TranscriptItem?> {
            return arrayOfNulls(size)
        }
    }


}
