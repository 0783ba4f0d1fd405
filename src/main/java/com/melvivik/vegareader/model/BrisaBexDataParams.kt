/*
 * Bundles launch options into one value that Android can write to a Parcel and rebuild from it:
 * flags, selected text, an image item, an entry point string and a flashcard term. The secondary
 * constructor reads the fields in the same order writeToParcel writes them, and CREATOR connects
 * that constructor to the Parcelable framework.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.brisabex.feature_chatbot.domain.model.glossary.FlashcardKeyTerm
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.AIImageCoPilot

/**
 * Every field has a default, so callers set only the options that apply.
 */
data class BrisaBexDataParams(
    val isLaunchedFromContentSelector: Boolean = false,
    val selectedText: String? = null,
    val isLaunchFromAuthHome: Boolean = false,
    val aiImageCoPilot: AIImageCoPilot? = null,
    val isImageCoPilotIconClicked: Boolean = false,
    val isImageCoPilotFromLightbox: Boolean = false,
    val initiatePoint: String? = null,
    // For Glossary Term Flashcard
    val aiFlashcardKeyTerm: FlashcardKeyTerm? = null,
    // For CarModeUI handling
    val isCarModeUIEnabled: Boolean? = null,
) : Parcelable {
    /**
     * Any nonzero int reads back as true. Adding or reordering a field means changing this and
     * writeToParcel together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readParcelable(BrisaBexDataParams::class.java.classLoader),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readParcelable(BrisaBexDataParams::class.java.classLoader),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isLaunchedFromContentSelector) 1 else 0)
        parcel.writeString(selectedText)
        parcel.writeInt(if (isLaunchFromAuthHome) 1 else 0)
        parcel.writeParcelable(aiImageCoPilot, flags)
        parcel.writeInt(if (isImageCoPilotIconClicked) 1 else 0)
        parcel.writeInt(if (isImageCoPilotFromLightbox) 1 else 0)
        parcel.writeString(initiatePoint)
        parcel.writeParcelable(aiFlashcardKeyTerm, flags)
        // Presence flag first, then the value when present
        val carModeUIEnabled = isCarModeUIEnabled
        // Example: null writes only 0, false writes 1 then 0, and true writes 1 then 1.
        if (carModeUIEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (carModeUIEnabled) 1 else 0)
        }
    }

    /**
     * Zero means no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<BrisaBexDataParams> {
            override fun createFromParcel(parcel: Parcel): BrisaBexDataParams {
                return BrisaBexDataParams(parcel)
            }

            // Slots start out null.
            override fun newArray(size: Int): Array<BrisaBexDataParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
