/*
 * Models one comment on a post and parcels its seven fields by hand, reading them back in the same
 * order they are written.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

/** A comment on a journal or shared-writing post. */
class Comment() : Parcelable {
    var id: String? = null
    var postId: String? = null
    var parentItemId: String? = null
    var message: String? = null
    var createdAt: String? = null
    /**
     * Parcelled as a single byte, 1 for true and 0 for false; the reader treats any non-zero byte
     * as true.
     */
    var isOwner: Boolean = false
    var author: Author? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        postId = parcel.readString()
        parentItemId = parcel.readString()
        message = parcel.readString()
        createdAt = parcel.readString()
        isOwner = parcel.readByte().toInt() != 0
        // Author is itself Parcelable, so its class loader is passed to rebuild the nested object;
        // a null author round-trips as null.
        author = parcel.readParcelable(Author::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(postId)
        parcel.writeString(parentItemId)
        parcel.writeString(message)
        parcel.writeString(createdAt)
        parcel.writeByte((if (isOwner) 1 else 0).toByte())
        parcel.writeParcelable(author, flags)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android
     * requires for a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel) = Comment(parcel)
        override fun newArray(size: Int): Array<Comment?> = arrayOfNulls(size)
    }
}
