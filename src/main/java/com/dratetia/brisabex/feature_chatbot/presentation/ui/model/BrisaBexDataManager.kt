/*
 * Carries optional launch settings for the chatbot screen (titles, ids, flags, nested
 * AIImageCoPilot and FlashcardKeyTerm objects and a LaunchMode) and makes them Parcelable so they
 * can be passed between Android components. writeToParcel writes the fields in declaration order,
 * and Creator.createFromParcel reads them back by position through the primary constructor, so the
 * two lists must stay in the same order. Nullable Booleans, the nested parcelables and the enum
 * are each preceded by an int presence marker, 0 for null and 1 for present, while strings rely on
 * Parcel's own null handling for writeString and readString.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.brisabex.feature_chatbot.domain.model.glossary.FlashcardKeyTerm
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.AIImageCoPilot

/**
 * Every property defaults to null, so callers set only what their launch path needs;
 * snapPhotoLaunchMode alone is a var and can change after construction, yet it still takes part in
 * the generated equals, hashCode and copy.
 */
data class BrisaBexDataManager(
    val componentHeaderTitle: String? = null,
    val topicId: String? = null,
    val tocId: String? = null,
    val channelId: String? = null,
    val channelName: String? = null,
    val showChatHistory:Boolean? = null,
    val chatHistoryThreadId: String? = null,
    val popularQuestion: String? = null,
    val bookId: String? = null,
    val bookTitle: String? = null,
    val audioTitle: String? = null,
    val bookAuthor: String? = null,
    val bookThumbnailURL: String? = null,
    val environmentType: String? = null,
    val indexId: String? = null,
    val selectedText: String? = null,
    val productModel: String? = null,
    val aiImageCoPilot: AIImageCoPilot? = null,
    val isImageCoPilotIconClicked: Boolean? = null,
    val isImageCoPilotFromLightbox: Boolean? = null,
    val isLaunchedFromContentSelector: Boolean? = null,
    val isLaunchFromAuthHome: Boolean? = null,
    val initiatePoint: String? = null,
    val aiFlashcardKeyTerm: FlashcardKeyTerm? = null,
    val glossaryPopupVariant: String? = null,
    val showRecommendedPrompts: Boolean? = null,
    val isCarModeUIEnabled: Boolean? = null,
    val welcomeMessage: String? = null,
    val displayUserName: String? = null,
    val bookCourseId: String? = null,
    val bookChannelId: String? = null,
    val faqLinkUrl: String? = null,
    var snapPhotoLaunchMode: LaunchMode? = null
): Parcelable{

    /**
     * Any field added here must be written at the same position as its constructor argument in
     * createFromParcel, or every later field is read from the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(componentHeaderTitle)
        parcel.writeString(topicId)
        parcel.writeString(tocId)
        parcel.writeString(channelId)
        parcel.writeString(channelName)
        // Example of the nullable Boolean encoding: null writes just 0, false writes 1 then 0, and
        // true writes 1 then 1, so the reader consumes one int for null and two otherwise.
        if (showChatHistory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showChatHistory) 1 else 0)
        }
        parcel.writeString(chatHistoryThreadId)
        parcel.writeString(popularQuestion)
        parcel.writeString(bookId)
        parcel.writeString(bookTitle)
        parcel.writeString(audioTitle)
        parcel.writeString(bookAuthor)
        parcel.writeString(bookThumbnailURL)
        parcel.writeString(environmentType)
        parcel.writeString(indexId)
        parcel.writeString(selectedText)
        parcel.writeString(productModel)
        if (aiImageCoPilot == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its own fields inline after the marker, so reading works
            // only if AIImageCoPilot.CREATOR consumes exactly what this call writes.
            aiImageCoPilot.writeToParcel(parcel, flags)
        }

        if (isImageCoPilotIconClicked == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isImageCoPilotIconClicked) 1 else 0)
        }
        if (isImageCoPilotFromLightbox == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isImageCoPilotFromLightbox) 1 else 0)
        }
        if (isLaunchedFromContentSelector == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLaunchedFromContentSelector) 1 else 0)
        }

        if (isLaunchFromAuthHome == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isLaunchFromAuthHome) 1 else 0)
        }

        parcel.writeString(initiatePoint)

        if (aiFlashcardKeyTerm == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            aiFlashcardKeyTerm.writeToParcel(parcel, flags)
        }
        parcel.writeString(glossaryPopupVariant)


        if (showRecommendedPrompts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (showRecommendedPrompts) 1 else 0)
        }
        if (isCarModeUIEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isCarModeUIEnabled) 1 else 0)
        }



        parcel.writeString(welcomeMessage)
        parcel.writeString(displayUserName)
        parcel.writeString(bookCourseId)
        parcel.writeString(bookChannelId)
        parcel.writeString(faqLinkUrl)
        // Copied into a local val because the property is a var, which Kotlin will not smart-cast
        // to non-null.
        val launchMode = snapPhotoLaunchMode
        if (launchMode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum is stored by name, not ordinal, so reordering LaunchMode constants leaves
            // reading unaffected, but renaming one makes valueOf throw on a parcel that carries
            // the old name.
            parcel.writeString(launchMode.name)
        }
    }
    /**
     * Returning 0 declares that this object's flattened form holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BrisaBexDataManager> {
        /**
         * Kotlin evaluates arguments left to right, so each readInt and readString runs in write
         * order; each inline if reads the presence marker first and reads the value only when the
         * marker is nonzero.
         */
        override fun createFromParcel(parcel: Parcel): BrisaBexDataManager {
            return BrisaBexDataManager(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else AIImageCoPilot.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else FlashcardKeyTerm.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else LaunchMode.valueOf(parcel.readString()!!)
            )
        }

        /**
         * Supplies an empty typed array of the requested size for Parcel methods that read arrays
         * of this type.
         */
        override fun newArray(size: Int): Array<BrisaBexDataManager?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrisaBexDataManager> = Creator()
    }
}
