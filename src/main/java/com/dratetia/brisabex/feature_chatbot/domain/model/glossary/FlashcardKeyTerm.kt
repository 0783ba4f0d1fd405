/*
 * Carries a glossary term, its definition and a flashcards flag between Android components as a
 * Parcelable.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.glossary

import android.os.Parcel
import android.os.Parcelable

data class FlashcardKeyTerm(
    var openInFlashcards: Boolean = false,
    var term: String? = null,
    var definition: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the flag as 1 or 0, and createFromParcel reads any nonzero Int back as true.
        parcel.writeInt(if (openInFlashcards) 1 else 0)
        parcel.writeString(term)
        parcel.writeString(definition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FlashcardKeyTerm> {
        /**
         * Reads the fields in the same order writeToParcel writes them, so changing one order
         * without the other would shift every field.
         */
        override fun createFromParcel(parcel: Parcel): FlashcardKeyTerm {
            return FlashcardKeyTerm(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FlashcardKeyTerm?> {
            return arrayOfNulls(size)
        }
    }
}
