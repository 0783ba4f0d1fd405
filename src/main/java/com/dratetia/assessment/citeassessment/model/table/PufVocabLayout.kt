/*
 * Describes a vocabulary layout as a type string plus an optional list of sentences and serialises
 * it to an Android Parcel; PufVocabContent writes it inline. The sentence list goes out as a
 * presence flag, then a size, then each VocabSentence, and createFromParcel reads those pieces
 * back in the same sequence.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.vocab.models.VocabSentence

data class PufVocabLayout(val layoutType: String? = null,
                          val sentences: List<VocabSentence>? = null): Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layoutType)
        sentences.let {
            parcel.writeInt(if (it == null) 0 else 1)
            it?.let {
                parcel.writeInt(it.size)
                it.forEach { it.writeToParcel(parcel, flags) }
            }
        }
    }
    companion object CREATOR : Parcelable.Creator<PufVocabLayout> {
        override fun createFromParcel(parcel: Parcel): PufVocabLayout {
            return PufVocabLayout(
                layoutType = parcel.readString(),
                sentences = if (parcel.readInt()==0) null else parcel.readInt().let { size ->
                    ArrayList<VocabSentence>(size).apply {
                        for (i in 0 until size) add(VocabSentence.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<PufVocabLayout?> = arrayOfNulls(size)
    }
}
