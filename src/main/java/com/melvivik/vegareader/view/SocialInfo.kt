/*
 * Parcelable value holding a page id, page title and paragraph id, all nullable. It is compared
 * and hashed on all three, so it can pass through intents and serve as a set or map key.
 */
package com.melvivik.vegareader.view

import android.os.Parcel
import android.os.Parcelable

class SocialInfo(
        private var pageId: String?,
        private var pageTitle: String?,
        private var paragraphId: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SocialInfo) return false

        if (pageId != other.pageId) return false
        if (pageTitle != other.pageTitle) return false
        if (paragraphId != other.paragraphId) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0 and each step multiplies by 31, following the same three fields as
        // equals so equal objects share a hash.
        var result = pageId?.hashCode() ?: 0
        result = 31 * result + (pageTitle?.hashCode() ?: 0)
        result = 31 * result + (paragraphId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SocialInfo(pageId=$pageId, pageTitle=$pageTitle, paragraphId=$paragraphId)"
    }

    /**
     * The write order must match the read order in createFromParcel: pageId, pageTitle,
     * paragraphId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pageId)
        parcel.writeString(pageTitle)
        parcel.writeString(paragraphId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SocialInfo> = SocialInfoCreator()
    }

    class SocialInfoCreator : Parcelable.Creator<SocialInfo> {
        override fun createFromParcel(parcel: Parcel) : SocialInfo {
            return SocialInfo(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int) : Array<SocialInfo?> {
            return arrayOfNulls(size)
        }

    }
}
