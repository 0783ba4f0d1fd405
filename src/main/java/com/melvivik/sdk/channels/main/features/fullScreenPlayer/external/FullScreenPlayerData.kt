/*
 * Carries the video asset, the entry point and the analytics context into the full-screen player
 * as an Intent extra, using hand-written Parcelable code. Fields are written in a fixed order, and
 * the matching CREATOR reads them back in that same order, so both sides must change together.
 * Enums travel by their constant names, so renaming a constant breaks reading older parcels back.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer.external

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.VideoAssetData

data class FullScreenPlayerData(
    val asset: VideoAssetData,
    val entryPoint: FullScreenVideoEntryPoint,
    val analyticParams: AnalyticParams,
) : Parcelable {

    data class AnalyticParams(
        val activeTab: ChannelType?,
        val searchTerm: String?,
        val practiceId: String?,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A leading flag marks whether the optional tab follows
            if (activeTab == null) {
                // Zero means no tab, and the reader then skips reading a name.
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(activeTab.name)
            }
            parcel.writeString(searchTerm)
            parcel.writeString(practiceId)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<AnalyticParams> =
                object : Parcelable.Creator<AnalyticParams> {
                    override fun createFromParcel(parcel: Parcel) =
                        AnalyticParams(
                            activeTab = parcel.readInt().let {
                                // valueOf throws if the parceled name is no longer a ChannelType
                                // constant, so a flag of 1 followed by a removed constant's name
                                // fails here.
                                if (it == 0) null else ChannelType.valueOf(parcel.readString()!!)
                            },
                            searchTerm = parcel.readString(),
                            practiceId = parcel.readString(),
                        )

                    override fun newArray(size: Int): Array<AnalyticParams?> {
                        return arrayOfNulls(size)
                    }

                }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(asset, flags)
        parcel.writeString(entryPoint.name)
        // The nested params are written inline without a class header, which is why the reader
        // calls AnalyticParams.CREATOR directly instead of readParcelable.
        analyticParams.writeToParcel(parcel, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FullScreenPlayerData> =
            object : Parcelable.Creator<FullScreenPlayerData> {
                override fun createFromParcel(parcel: Parcel) =
                    FullScreenPlayerData(
                        asset = parcel.readParcelable(FullScreenPlayerData::class.java.classLoader)!!,
                        entryPoint = parcel.readString().let {
                            // The enum's name is parceled, not its value property, so valueOf
                            // matches by constant name.
                            FullScreenVideoEntryPoint.valueOf(it!!)
                        },
                        analyticParams = AnalyticParams.CREATOR.createFromParcel(parcel),
                    )

                override fun newArray(size: Int): Array<FullScreenPlayerData?> {
                    return arrayOfNulls(size)
                }
            }

    }

}
