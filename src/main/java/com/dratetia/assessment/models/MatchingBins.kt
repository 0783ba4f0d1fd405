/*
 * Holds one bin of a matching question, including its correct and user-selected choice indexes,
 * and flattens it to a Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Only id, altText, the three boolean flags, the two single indexes,
 * binRef, contentType and altSpannedText are written. After a round trip, title, values,
 * magnifyImage and both index lists are back at their defaults.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage

class MatchingBins() : Parcelable {

    /**
     * Starts at -1 until assigned, and it survives parcelling.
     */
    var correctChoiceIndex : Int = -1

    var userSelectedChoiceIndex : Int = -1

    /**
     * This list and userSelectedChoiceIndexes are not written to the Parcel, so a restored bin has
     * them empty.
     */
    var correctChoiceIndexes : ArrayList<Int> = arrayListOf()

    var userSelectedChoiceIndexes : ArrayList<Int> = arrayListOf()


    var id: String? = null
    var title: SortingDataTitle? = null
    var altText: String? = null
    var isCorrect: Boolean = false
    var binRef: String? = null
    var values: List<Int>? = null
    var isHighlighted: Boolean = false
    var contentType: String? = null
    var magnifyImage: MatchingMagnifyImage? = null
    var isExpanded: Boolean = false

    var altSpannedText: SpannableStringBuilder? = null

    /**
     * Reads must follow writeToParcel's order exactly, because Parcel fields carry no names.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        altText = parcel.readString()
        // Booleans are stored as one byte, and any nonzero byte counts as true.
        isCorrect = parcel.readByte() != 0.toByte()
        userSelectedChoiceIndex =  parcel.readInt()
        correctChoiceIndex = parcel.readInt()
        binRef = parcel.readString()
        isHighlighted = parcel.readByte() != 0.toByte()
        contentType = parcel.readString()
        isExpanded = parcel.readByte() != 0.toByte()
        // CHAR_SEQUENCE_CREATOR yields a CharSequence or null. A non-null result is copied into a
        // new SpannableStringBuilder, and null stays null.
        altSpannedText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { SpannableStringBuilder(it) }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(altText)
        parcel.writeByte(if (isCorrect) 1 else 0)
        parcel.writeInt(userSelectedChoiceIndex)
        parcel.writeInt(correctChoiceIndex)
        parcel.writeString(binRef)
        parcel.writeByte(if (isHighlighted) 1 else 0)
        parcel.writeString(contentType)
        parcel.writeByte(if (isExpanded) 1 else 0)
        // TextUtils.writeToParcel accepts a null altSpannedText, which pairs with the null check
        // on read.
        TextUtils.writeToParcel(altSpannedText, parcel, flags)
    }


    companion object CREATOR : Parcelable.Creator<MatchingBins> {
        override fun createFromParcel(parcel: Parcel): MatchingBins {
            return MatchingBins(parcel)
        }

        override fun newArray(size: Int): Array<MatchingBins?> {
            return arrayOfNulls(size)
        }
    }

}
