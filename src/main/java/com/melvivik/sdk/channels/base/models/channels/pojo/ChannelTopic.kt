/*
 * Models a topic with optional explore and guided section lists, completion progress and an
 * optional hidden flag, and moves it through an Android Parcel by hand. writeToParcel and
 * createFromParcel must mirror each other exactly: each nullable list goes out as a presence int,
 * then a size, then its items, and the hidden flag as a presence int followed by its value. The
 * letters-and-digits copy of the title is not parcelled; it is rebuilt from the title at
 * construction on each read.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class ChannelTopic(
    val id: String,
    val title: String,
    val description: String?,
    val channels: List<ChannelExploreSection>?,
    val guided: List<ChannelGuidedSection>?,
    val completionProgress: CompletionData = CompletionData(0, 0, 0),
    val isHidden: Boolean?
) : Parcelable {

    val onlyLettersTitleInterpretation: String

    /**
     * Keeps only characters where isLetterOrDigit holds, so a title "Unit 3: Waves!" gives
     * "Unit3Waves", and an empty title gives an empty string.
     */
    init {
        val buffer = StringBuilder()
        title.forEach { char
            ->
            if (char.isLetterOrDigit()) buffer.append(char)
        }
        onlyLettersTitleInterpretation = buffer.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(description)
        if (channels == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(channels.size)
            channels.forEach { it.writeToParcel(dest, flags) }
        }
        if (guided == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(guided.size)
            guided.forEach { it.writeToParcel(dest, flags) }
        }
        completionProgress.writeToParcel(dest, flags)
        // Null becomes a single 0; true writes 1 then 1, and false writes 1 then 0.
        dest.writeInt(if (isHidden == null) 0 else 1)
        isHidden?.let { dest.writeInt(if (it) 1 else 0) }
    }

    companion object CREATOR : Parcelable.Creator<ChannelTopic> {

        override fun createFromParcel(source: Parcel): ChannelTopic {
            val id = source.readString()!!
            val title = source.readString()!!
            val description = source.readString()
            // A 0 marker means the list was null and no size or items follow; an empty list is
            // written as 1 then 0 and comes back empty, not null.
            val channels = if (source.readInt() == 0) null else {
                val count = source.readInt()
                ArrayList<ChannelExploreSection>(count).apply {
                    for (i in 0 until count) {
                        this += parcelableCreator<ChannelExploreSection>().createFromParcel(source)
                    }
                }
            }
            val guided = if (source.readInt() == 0) null else {
                val count = source.readInt()
                ArrayList<ChannelGuidedSection>(count).apply {
                    for (i in 0 until count) {
                        this += ChannelGuidedSection.CREATOR.createFromParcel(source)
                    }
                }
            }

            val completeData =  CompletionData.CREATOR.createFromParcel(source)
            val isHidden = if (source.readInt() == 0) null else source.readInt() != 0

            return ChannelTopic(id, title, description, channels, guided, completeData, isHidden)
        }

        override fun newArray(size: Int): Array<ChannelTopic?> = arrayOfNulls(size)
    }
}
