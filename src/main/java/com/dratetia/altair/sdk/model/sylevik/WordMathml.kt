/*
 * WordMathml records whether a word contains MathML, its start, end and SyleVik offsets, and its
 * MathML text. It makes these Parcelable through a fixed five-value layout that SentenceMathml
 * also reads when it unpacks its word list.
 */
package com.dratetia.altair.sdk.model.sylevik

import android.os.Parcel
import android.os.Parcelable

class WordMathml(
    var wordHasMathml: Boolean = false,
    var wordStartOffset: Int = 0,
    var wordEndOffset: Int = 0,
    var syleVikWordOffset: Int = 0,
    var mathmlText: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The boolean is written as 1 or 0, and on read any non-zero value counts as true.
        out.writeInt(if (wordHasMathml) 1 else 0)
        out.writeInt(wordStartOffset)
        out.writeInt(wordEndOffset)
        out.writeInt(syleVikWordOffset)
        out.writeString(mathmlText)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WordMathml> = WordMathmlCreator()
    }

    class WordMathmlCreator : Parcelable.Creator<WordMathml> {
        override fun createFromParcel(parcel: Parcel): WordMathml {
            // Arguments are evaluated left to right, so the reads fill the flag, start, end and
            // SyleVik offset, then text, matching writeToParcel's order.
            return WordMathml(
                (parcel.readInt()) != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WordMathml?> {
            return arrayOfNulls(size)
        }

    }
}
