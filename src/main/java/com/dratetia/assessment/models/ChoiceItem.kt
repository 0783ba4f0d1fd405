/*
 * Carries one selectable choice between Android components by flattening it into a Parcel and
 * rebuilding it from one. The writing method and the parcel constructor must keep the same field
 * order, because a Parcel is read back by position. inlineContents and magnifyImage are not
 * written, so a rebuilt copy holds null for both.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

class ChoiceItem : Parcelable {
    var id: Int? = -1
    var assessmentType: Int? =-1
    var typeBlockType: String? = null
    var text: String? = null
    var type: String? = null
    var isSelected = false
    var isHighlighted = false
    var fixedPosition = false
    var choiceSpannedText: SpannableStringBuilder? = null
    /**
     * Maps a bin key to a flag; it starts empty rather than null, so entries can be put into it
     * directly.
     */
    var answerBins: HashMap<String, Boolean> = HashMap<String, Boolean>()
    var inlineContents: List<PufCiteContent>? = null
    var magnifyImage: MatchingMagnifyImage? = null

    constructor() {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the value with its type, so a null id survives the trip and reads back
        // as null rather than -1.
        parcel.writeValue(id)
        parcel.writeString(text)
        parcel.writeString(type)
        parcel.writeString(typeBlockType)
        // Each flag is stored as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        parcel.writeByte((if (isSelected) 1 else 0).toByte())
        parcel.writeByte((if (isHighlighted) 1 else 0).toByte())
        parcel.writeByte((if (fixedPosition) 1 else 0).toByte())
        TextUtils.writeToParcel(choiceSpannedText, parcel, flags)
        parcel.writeValue(assessmentType)
        parcel.writeMap(answerBins)
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        text = parcel.readString()
        type = parcel.readString()
        typeBlockType= parcel.readString()
        isSelected = parcel.readByte().toInt() != 0
        isHighlighted = parcel.readByte().toInt() != 0
        fixedPosition = parcel.readByte().toInt() != 0
        // The parcel yields a String or SpannableString, so it is copied into a builder
        choiceSpannedText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { SpannableStringBuilder(it) }
        assessmentType = parcel.readValue(Int::class.java.classLoader) as? Int
        answerBins = parcel.readHashMap(Boolean::class.java.classLoader) as HashMap<String, Boolean>
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances, and naming the companion
     * CREATOR provides that field.
     */
    companion object CREATOR : Parcelable.Creator<ChoiceItem> {
        override fun createFromParcel(parcel: Parcel): ChoiceItem {
            return ChoiceItem(parcel)
        }

        override fun newArray(size: Int): Array<ChoiceItem?> {
            return arrayOfNulls(size)
        }
    }
}
