/*
 * Carries one post, with its author and its comments, across Android component or process
 * boundaries by flattening it into a Parcel. writeToParcel writes the fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * lists must change together.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

class Content : Parcelable {
    var postId: String? = null
    var isOwner: Boolean = false
    var title: String? = null
    var message: String? = null
    var parentItemId: String? = null
    var createdAt: String? = null
    var type: String? = null
    var id: String? = null
    var author: Author? = null
    var comments: List<Comment>? = null

    constructor() {}

    /**
     * Rebuilds a Content by reading each value in exactly the order writeToParcel wrote it;
     * reading one field out of place shifts every field after it.
     */
    constructor(parcel: Parcel) : this() {
        this.postId = parcel.readString()
        // The boolean travels as a single byte, 1 for true and 0 for false.
        this.isOwner = parcel.readByte().toInt() != 0
        this.title = parcel.readString()
        this.message = parcel.readString()
        this.parentItemId = parcel.readString()
        this.createdAt = parcel.readString()
        this.type = parcel.readString()
        this.id = parcel.readString()
        this.author = parcel.readParcelable(Author::class.java.getClassLoader())
        this.comments = parcel.createTypedArrayList(Comment.CREATOR)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.postId)
        parcel.writeByte((if (this.isOwner) 1 else 0).toByte())
        parcel.writeString(this.title)
        parcel.writeString(this.message)
        parcel.writeString(this.parentItemId)
        parcel.writeString(this.createdAt)
        parcel.writeString(this.type)
        parcel.writeString(this.id)
        parcel.writeParcelable(this.author, flags)
        parcel.writeTypedList(this.comments)
    }

    /**
     * Because the companion object is named CREATOR, Kotlin emits a static CREATOR field, and
     * Android looks up that field to build instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            return Content(parcel)
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }
}
