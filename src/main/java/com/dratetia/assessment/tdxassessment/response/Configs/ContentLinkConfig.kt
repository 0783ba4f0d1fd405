/*
 * Wraps an optional ContentLink in a Config that can pass through a Parcel. writeToParcel writes
 * the Config part first and then the link. The parcel constructor reads them back in that same
 * order through super(parcel), so the two must stay in step. The CREATOR companion rebuilds
 * instances through that constructor.
 */
package com.dratetia.assessment.tdxassessment.response.Configs

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.tdxassessment.response.Config

/**
 * Represents a content link configuration
 */
class ContentLinkConfig : Config {
    var contentLink : ContentLink? = null

    constructor() : super()

    // super(parcel) reads the parent's part, which writeToParcel writes first.
    constructor(parcel: Parcel) : super(parcel) {
        // ContentLink's class loader lets the nested Parcelable be found, and a null link written
        // by writeParcelable reads back as null.
        contentLink = parcel.readParcelable(ContentLink::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(this.contentLink, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentLinkConfig> {
        override fun createFromParcel(parcel: Parcel): ContentLinkConfig{
            return ContentLinkConfig(parcel)
        }

        override fun newArray(size: Int): Array<ContentLinkConfig?> {
            return arrayOfNulls(size)
        }
    }
}
