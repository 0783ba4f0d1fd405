/*
 * Holds one post together with its author, counts, link, vote state, attachments, mentions and
 * ranges, and carries it across Android process or component boundaries as a Parcelable.
 * writeToParcel writes every field in a fixed order, and CREATOR.createFromParcel reads them back
 * in exactly that order. Each nullable value is written after an int flag of 0 or 1, and each list
 * after its size. Any field added, removed or reordered on one side must change identically on the
 * other, or every later read lands on the wrong bytes.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.channels.base.models.UserInfo

data class PostInfo(
    val id: Long,
    val type: PostType,
    val userInfo: UserInfo?,
    val creationTime: String?,
    val updatedTime: String?,
    val title: String,
    val content: String?,
    val favorite: Boolean,
    val repliesCount: Int?,
    val score: Int?,
    val link: AnnotationLink,
    val linkId: String,
    val highlight: String?,
    val voteStatus: VoteStatus,
    val attachments: List<Attachment>,
    val reviewStatus: ReviewStatus,
    val isEdited: Boolean,
    val mentions: List<Mention>?,
    val ranges: List<Map<String, Any?>> = emptyList()
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PostInfo> {
            override fun createFromParcel(parcel: Parcel): PostInfo {
                val id = parcel.readLong()
                // Enums travel by constant name, so valueOf throws IllegalArgumentException if the
                // parceled name is not a current PostType constant.
                val type = PostType.valueOf(parcel.readString()!!)
                // A flag of 0 means null; any other value means a UserInfo record follows at the
                // current position.
                val userInfo = if (parcel.readInt() == 0) null else UserInfo.CREATOR.createFromParcel(parcel)
                val creationTime = parcel.readString()
                val updatedTime = parcel.readString()
                val title = parcel.readString()!!
                val content = parcel.readString()
                val favorite = parcel.readInt() != 0
                // Optional ints take one or two ints: repliesCount 5 is written as 1, 5, and null
                // as a single 0.
                val repliesCount = if (parcel.readInt() == 0) null else parcel.readInt()
                val score = if (parcel.readInt() == 0) null else parcel.readInt()
                // Nested Parcelables read straight from the shared parcel, so each must consume
                // exactly what its writeToParcel produced.
                val link = AnnotationLink.CREATOR.createFromParcel(parcel)
                val linkId = parcel.readString()!!
                val highlight = parcel.readString()
                val voteStatus = VoteStatus.CREATOR.createFromParcel(parcel)
                // A count of 0 yields an empty list, never null.
                val attachmentsCount = parcel.readInt()
                val attachments = mutableListOf<Attachment>()
                for (i in 0 until attachmentsCount) {
                    attachments += Attachment.CREATOR.createFromParcel(parcel)
                }
                val reviewStatus = ReviewStatus.valueOf(parcel.readString()!!)
                val isEdited = parcel.readInt() != 0
                // Null and empty stay distinct: null is written as 0, and an empty list as 1
                // followed by 0.
                val mentions = if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    val tempMentions = mutableListOf<Mention>()
                    repeat(count) {
                        tempMentions += Mention.CREATOR.createFromParcel(parcel)
                    }
                    tempMentions
                } else null

                // Each range is written as its entry count followed by key/value pairs
                val ranges = (0..<parcel.readInt()).map { linkedMapOf<String, Any?>().apply {
                    repeat(parcel.readInt()) {
                        // readValue uses PostInfo's class loader to rebuild values. linkedMapOf
                        // keeps the keys in the order they were written.
                        this[parcel.readString()!!] = parcel.readValue(PostInfo::class.java.classLoader)
                    }
                } }

                return PostInfo(id, type, userInfo, creationTime, updatedTime, title, content, favorite, repliesCount,
                    score, link, linkId, highlight, voteStatus, attachments, reviewStatus, isEdited, mentions, ranges)
            }

            // Required by Parcelable.Creator for building typed arrays of this class.
            override fun newArray(size: Int): Array<PostInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because the parcel does not flag any file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write here pairs with the read at the same position in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(type.name)
        if (userInfo == null) dest.writeInt(0) else {
            dest.writeInt(1)
            userInfo.writeToParcel(dest, flags)
        }
        dest.writeString(creationTime)
        dest.writeString(updatedTime)
        dest.writeString(title)
        dest.writeString(content)
        dest.writeInt(if (favorite) 1 else 0)
        if (repliesCount == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(repliesCount)
        }
        if (score == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(score)
        }
        link.writeToParcel(dest, flags)
        dest.writeString(linkId)
        dest.writeString(highlight)
        voteStatus.writeToParcel(dest, flags)
        dest.writeInt(attachments.size)
        for (attachment in attachments) {
            attachment.writeToParcel(dest, flags)
        }
        dest.writeString(reviewStatus.name)
        dest.writeInt(if (isEdited) 1 else 0)
        if (mentions == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(mentions.size)
            for (mention in mentions) {
                mention.writeToParcel(dest, flags)
            }
        }

        // Each map must hold only values that Parcel.writeValue supports, or the write throws.
        dest.writeInt(ranges.size)
        for (range in ranges) {
            dest.writeInt(range.size)
            for (entry in range.entries) {
                dest.writeString(entry.key)
                dest.writeValue(entry.value)
            }
        }
    }
}
