/*
 * Carries the settings of a vocabulary exercise (two boolean flags, an optional list of choices
 * and an optional layout) and moves them across an Android Parcel. Booleans travel as ints, 1 for
 * true and 0 for false, and each nullable part is preceded by an int presence flag.
 * createFromParcel must read the values in exactly the order that writeToParcel writes them.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.models.ChoiceItem

data class PufVocabContent(val reusableItems: Boolean = false,
                           val showSentenceNumbers:Boolean = false,
                           val choices : List<ChoiceItem>? = null,
                           val layout: PufVocabLayout? = null): PufCiteContent() {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (reusableItems) 1 else 0)
        parcel.writeInt(if (showSentenceNumbers) 1 else 0)
        choices.let{
            parcel.writeInt(if (it == null) 0 else 1)
            it?.let {
                parcel.writeInt(it.size)
                // Unlike the other nested values, choices go through writeParcelable, which also
                // records each item's class, so the reader uses readParcelable with a class loader
                // instead of a CREATOR.
                it.forEach { parcel.writeParcelable(it, flags) }
            }
        }
        layout.let {
            parcel.writeInt(if (it == null) 0 else 1)
            it?.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<PufVocabContent> {
        // Items read from the parcel are added as they come, without null checks
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): PufVocabContent {
            return PufVocabContent(
                reusableItems = parcel.readInt()!= 0,
                showSentenceNumbers = parcel.readInt() != 0,
                choices = if (parcel.readInt()==0) null else parcel.readInt().let { size ->
                    ArrayList<ChoiceItem?>(size).apply {
                        for (i in 0 until size) add(parcel.readParcelable(PufVocabContent::class.java.classLoader))
                    } as List<ChoiceItem>
                },
                layout = if (parcel.readInt()==0) null else PufVocabLayout.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PufVocabContent?> = arrayOfNulls(size)
    }
}
