/*
 * Holds one card for the match view: its text, media, visibility and selection flags, and an
 * optional deck type. It is Parcelable so it can be passed between components. Fields are written
 * in constructor order, and the creator reads them back positionally straight into the
 * constructor. Adding or reordering a field therefore means changing writeToParcel and
 * createFromParcel together.
 */
package com.dratetia.study.match.data

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.study.match.ui.StudyMatchView

class StudyMatchCardData(
    var id: String? = null,
    var term: String? = null,
    var definition: String? = null,
    val mediaUrl: String? = null,
    val mediaType: String? = null,
    val mediaAlt: String? = null,
    var cardType: String? = null,
    var isVisible: Boolean = true,
    var isSelected: Boolean = false,
    var deckType: StudyMatchView.DeckType2? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(term)
        dest.writeString(definition)
        dest.writeString(mediaUrl)
        dest.writeString(mediaType)
        dest.writeString(mediaAlt)
        dest.writeString(cardType)
        // Booleans are written as 1 or 0, and read back as true for any non-zero value.
        dest.writeInt(if (isVisible) 1 else 0)
        dest.writeInt(if (isSelected) 1 else 0)
        // A presence flag comes before the name so that a null deckType can be rebuilt. Storing
        // the name rather than the ordinal means reordering DeckType2 constants does not change
        // decoding, but renaming one does.
        if (deckType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(deckType!!.name)
        }
    }

    companion object StudyMatchCardDataCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<StudyMatchCardData> = StudyMatchCardDataCreator()
    }


    class StudyMatchCardDataCreator : Parcelable.Creator<StudyMatchCardData> {
        override fun createFromParcel(parcel: Parcel): StudyMatchCardData {
            // These reads must follow the exact order of writeToParcel, which is also the
            // constructor's parameter order.
            return StudyMatchCardData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // valueOf throws IllegalArgumentException if the stored name matches no
                    // DeckType2 constant.
                    StudyMatchView.DeckType2.valueOf(parcel.readString()!!)
                }
            )
        }

        override fun newArray(size: Int): Array<StudyMatchCardData?> {
            return arrayOfNulls(size)
        }


    }
}
