/*
 * Groups a sentence id with its terms and cite contents, and implements Parcelable.
 */
package com.dratetia.assessment.vocab.models

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent

class VocabSentence : Parcelable {
    var id: String? = null
    var terms: List<Terms>? = null
    var citeContents: List<PufCiteContent>? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the int 1 is written, and createFromParcel reads it and returns a new instance whose
     * fields are all null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<VocabSentence> {
        override fun createFromParcel(parcel: Parcel): VocabSentence {
            parcel.readInt()
            return VocabSentence()
        }

        override fun newArray(size: Int): Array<VocabSentence?> {
            return arrayOfNulls(size)
        }
    }
}
