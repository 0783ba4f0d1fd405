/*
 * Carries one search hit (the asset plus its topic, chapter and type) as a Parcelable so it can
 * pass between Android components. SearchAssetData writes its LocationData first and the asset
 * second into the same Parcel, and CREATOR reads them back in that order, so the two sides must
 * stay in step.
 */
package com.melvivik.sdk.channels.base.network.models.channels.search

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAsset
import com.melvivik.sdk.channels.base.network.models.channels.mycourse.MyCourseAssetTypeResponse

import com.google.gson.annotations.SerializedName

data class SearchAssetData(
        @SerializedName("locationData") val locationData: LocationData,
        val asset: ChannelAsset
) : Parcelable {
    data class LocationData(
            @SerializedName("topicId") val topicId: String,
            @SerializedName("topicTitle") val topicTitle: String,
            @SerializedName("chapterId") val chapterId: String,
            @SerializedName("chapterTitle") val chapterTitle: String,
            @SerializedName("type") val type: MyCourseAssetTypeResponse
    ) : Parcelable {
        /**
         * Fields are written in a fixed order that createFromParcel reads back one by one, so
         * reordering either side shifts every later value.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(topicId)
            parcel.writeString(topicTitle)
            parcel.writeString(chapterId)
            parcel.writeString(chapterTitle)
            // The type is stored by its enum constant name so valueOf can rebuild it, and renaming
            // a constant breaks parcels written under the old name.
            parcel.writeString(type.name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<LocationData> {
            override fun createFromParcel(parcel: Parcel): LocationData {
                // Each readString()!! throws if the slot held null, and valueOf throws if the
                // stored name matches no constant.
                return LocationData(
                        topicId = parcel.readString()!!,
                        topicTitle = parcel.readString()!!,
                        chapterId = parcel.readString()!!,
                        chapterTitle = parcel.readString()!!,
                        type = MyCourseAssetTypeResponse.valueOf(parcel.readString()!!)
                )
            }


            override fun newArray(size: Int): Array<LocationData?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No length or marker separates the two parts, so each reader must consume exactly what
        // its writer wrote.
        locationData.writeToParcel(parcel, flags)
        asset.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<SearchAssetData> {
        override fun createFromParcel(parcel: Parcel): SearchAssetData {
            return SearchAssetData(
                    LocationData.createFromParcel(parcel),
                    ChannelAsset.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SearchAssetData?> = arrayOfNulls(size)

    }
}
