/*
 * Carries pre-formatted text settings and lines across an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel share one field order: subType, numbered, startValue, programLanguage,
 * then lines. Any reordering in one must be matched in the other.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

/**
 * This class holds the content of PreFormattedText
 */
data class PufPreFormattedTextContent(var subType: String? = null,
                                      var numbered : Boolean? = null,
                                      var startValue : Int? = null,
                                      var programLanguage : String? = null,
                                      var lines : List<String>? = null): PufCiteContent(){


    companion object CREATOR : Parcelable.Creator<PufPreFormattedTextContent> {
        override fun createFromParcel(parcel: Parcel): PufPreFormattedTextContent {
            // The constructor arguments are evaluated left to right, which is what makes these
            // reads line up with the write order.
            return PufPreFormattedTextContent(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<PufPreFormattedTextContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subType)

        val isNumbered = numbered
        if (isNumbered == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (isNumbered) 1 else 0)
        }

        val value = startValue
        if (value==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(value)
        }

        parcel.writeString(programLanguage)
        // writeStringList records a null list in a way that createStringArrayList reads back as
        // null.
        parcel.writeStringList(lines)
    }
}
