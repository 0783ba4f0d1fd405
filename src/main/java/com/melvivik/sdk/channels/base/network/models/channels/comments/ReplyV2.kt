/*
 * Holds one reply to a post and lets Android pass it between components as a Parcel. The secondary
 * constructor reads fields in exactly the order writeToParcel writes them, so adding or reordering
 * a field means changing both together. The nullable nested objects, the score and the vote list
 * are each preceded by an int flag, 0 for absent and 1 for present.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.channels.base.models.user.CommentsUser

data class ReplyV2(
    val id: Long,
    val postId: Long,
    val userId: String? = null,
    val allowVotes: Boolean = true,
    val anonymous: Boolean = false,
    val score: Int? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val reviewStatus: ReviewStatus,
    val screenType: ReplyScreenType? = null,
    val commentsUser: CommentsUser? = null,
    val content: PostContentV2,
    val votes: List<Vote>? = null
) : Parcelable {
    /**
     * Rebuilds a reply from a parcel. Each read consumes the next value, so a flag of 0 means the
     * value itself was never written and is not read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString() ,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        ReviewStatus.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else ReplyScreenType.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else CommentsUser.CREATOR.createFromParcel(parcel),
        PostContentV2.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ArrayList<Vote>()
            .apply {
                // The count written before the votes decides how many Vote objects are read. An
                // empty list still round-trips, as flag 1 followed by size 0.
                val size = parcel.readInt()
                for (i in 0 until size) {
                    add(Vote(parcel))
                }
            })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(postId)
        parcel.writeString(userId)
        parcel.writeInt(if (allowVotes) 1 else 0)
        parcel.writeInt(if (anonymous) 1 else 0)
        // Example: a score of 5 writes 1 and then 5, while a null score writes only 0.
        if (score == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(score)
        }
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        // Stored by constant name, so the constructor's valueOf matches it; the display text in
        // value is not used here.
        parcel.writeString(reviewStatus.name)
        if (screenType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            screenType.writeToParcel(parcel, flags)
        }
        if (commentsUser == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            commentsUser.writeToParcel(parcel, flags)
        }
        content.writeToParcel(parcel, flags)

        if (votes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(votes.size)
            votes.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReplyV2> {
        override fun createFromParcel(parcel: Parcel): ReplyV2 {
            return ReplyV2(parcel)
        }

        override fun newArray(size: Int): Array<ReplyV2?> {
            return arrayOfNulls(size)
        }
    }
}
