/*
 * SentenceMathml records the offsets and MathML text of one sentence, plus an optional list of
 * WordMathml entries, and makes them Parcelable. writeToParcel flattens the fields and then each
 * word in turn. SentenceMathmlCreator reads the same sequence back and calls WordMathml.CREATOR
 * once for each word. Both sides have to agree on every field's position.
 */
package com.dratetia.altair.sdk.model.sylevik

import android.os.Parcel
import android.os.Parcelable

class SentenceMathml(
    var isSentenceHasMathml: Boolean = false,
    var sentenceStartOffset: Int = 0,
    var sentenceEndOffset: Int = 0,
    var syleVikSentenceOffset: Int = 0,
    var mathmlText: String? = null,
    var syleVikText: String? = null,
    var mathmlStartOffset: Int = 0,
    var mathmlEndOffset: Int = 0,
    var mathmlList: ArrayList<WordMathml>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcel is given the boolean as an int (1 or 0), and the reader treats any non-zero value
        // as true.
        out.writeInt(if (isSentenceHasMathml) 1 else 0)
        out.writeInt(sentenceStartOffset)
        out.writeInt(sentenceEndOffset)
        out.writeInt(syleVikSentenceOffset)
        out.writeString(mathmlText)
        out.writeString(syleVikText)
        out.writeInt(mathmlStartOffset)
        out.writeInt(mathmlEndOffset)
        // A 0/1 presence flag comes before the list, so null and empty stay distinct. Null writes
        // just 0, while an empty list writes 1 and then size 0, and is read back as an empty list.
        if (mathmlList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Each word is written inline, without a class name, so the reader must know that
            // every element is a WordMathml. For example, two words give 1, 2, and then two runs
            // of four ints and a string.
            out.writeInt(mathmlList!!.size)
            mathmlList!!.forEach({
                it.writeToParcel(out, flags)
            })
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SentenceMathml> = SentenceMathmlCreator()
    }

    class SentenceMathmlCreator : Parcelable.Creator<SentenceMathml> {
        override fun createFromParcel(parcel: Parcel): SentenceMathml {
            val hasMathml = (parcel.readInt()) != 0
            val sentenceStartOffset = parcel.readInt()
            val sentenceEndOffset = parcel.readInt()
            val syleVikSentenceOffset = parcel.readInt()
            val mathmlText = parcel.readString()
            val syleVikText = parcel.readString()
            val mathmlStartOffset = parcel.readInt()
            val mathmlEndOffset = parcel.readInt()
            // This reads the presence flag written after mathmlEndOffset, which decides whether a
            // size and word entries follow.
            val hasWords:Boolean = (parcel.readInt()) != 0
            if (hasWords) {
                var size = parcel.readInt()
                val words = ArrayList<WordMathml>(size)
                for (i in 0 until size) {
                    // Each call consumes exactly the five values that one WordMathml wrote, which
                    // leaves the parcel positioned at the next word.
                    words.add(WordMathml.CREATOR.createFromParcel(parcel))
                }
                return SentenceMathml(hasMathml, sentenceStartOffset,
                        sentenceEndOffset, syleVikSentenceOffset, mathmlText, syleVikText,
                        mathmlStartOffset, mathmlEndOffset, words)
            } else {
                return SentenceMathml(hasMathml, sentenceStartOffset,
                        sentenceEndOffset, syleVikSentenceOffset, mathmlText, syleVikText,
                        mathmlStartOffset, mathmlEndOffset, null)
            }
        }

        override fun newArray(size: Int): Array<SentenceMathml?> {
            return arrayOfNulls(size)
        }

    }
}
