/*
 * Holds the string details of a scheduled book and passes them through an Android Parcel.
 * writeToParcel writes all thirteen fields in one fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.melvivik.vegareader.model

import android.os.Parcel
import android.os.Parcelable

class ScheduledBookDetails() : Parcelable {
    var title: String? = null

    var bookId: String? = null

    var globalBookId: String? = null

    var filepath: String? = null

    var author: String? = null

    var coverImageUrl: String? = null

    var expirationDate: String? = null

    var courseId: String? = null

    var bookIndexId: String? = null

    var bookServerUrl: String? = null

    var globalUserId: String? = null

    var productModel: String? = null

    var isScheduledAvailable: String? = null

    /**
     * The reads must follow writeToParcel field for field. Adding, removing or reordering a field
     * on only one side shifts every value after it into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        bookId = parcel.readString()
        globalBookId = parcel.readString()
        filepath = parcel.readString()
        author = parcel.readString()
        coverImageUrl = parcel.readString()
        expirationDate = parcel.readString()
        courseId = parcel.readString()
        bookIndexId = parcel.readString()
        bookServerUrl = parcel.readString()
        globalUserId = parcel.readString()
        productModel = parcel.readString()
        isScheduledAvailable = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(bookId)
        parcel.writeString(globalBookId)
        parcel.writeString(filepath)
        parcel.writeString(author)
        parcel.writeString(coverImageUrl)
        parcel.writeString(expirationDate)
        parcel.writeString(courseId)
        parcel.writeString(bookIndexId)
        parcel.writeString(bookServerUrl)
        parcel.writeString(globalUserId)
        parcel.writeString(productModel)
        parcel.writeString(isScheduledAvailable)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a Parcelable's creator through a static field named CREATOR, which is why
     * the companion object carries that name.
     */
    companion object CREATOR : Parcelable.Creator<ScheduledBookDetails> {
        override fun createFromParcel(parcel: Parcel): ScheduledBookDetails {
            return ScheduledBookDetails(parcel)
        }

        /**
         * Slots start as null and are filled by the Parcel machinery.
         */
        override fun newArray(size: Int): Array<ScheduledBookDetails?> {
            return arrayOfNulls(size)
        }
    }
}
