/*
 * Carries a search result split into an asset section and a topic section, each with its own
 * result list, optional page cursor and total count. Gson reads it from JSON through the
 * @SerializedName keys, and it is passed between Android components as a Parcelable.
 * SearchResponse.writeToParcel writes Assets and then Topics, and SearchResponse.Creator reads
 * them back in that same order, so both sections share one parcel stream with no separators
 * between them.
 */
package com.melvivik.sdk.channels.base.network.models.channels.search

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SearchResponse(
    @SerializedName("assets") val assets: Assets,
    @SerializedName("topics") val topics: Topics
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Assets must be written first because Creator.createFromParcel reads Assets before Topics.
     * Swapping the order on either side would misalign every read that follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        assets.writeToParcel(parcel, flags)
        topics.writeToParcel(parcel, flags)
    }

    data class Assets(
        @SerializedName("results") val results: List<SearchAssetData>,
        @SerializedName("nextPageCursor") val nextPageCursor: Int?,
        @SerializedName("total") val total: Int
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Assets> = Assets.Creator()
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The layout is: list size, each item, cursor flag, optional cursor, total. For example,
         * two results with a null nextPageCursor and total 5 are written as 2, the two items, 0,
         * then 5, with no cursor int.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(this.results.size)
            this.results.forEach { it.writeToParcel(parcel, flags) }
            // A Parcel cannot hold a null Int, so a 1 or 0 flag records whether a cursor follows.
            // A cursor of 20 is written as 1 and then 20.
            val nextPageCursorIntValue = if (this.nextPageCursor != null) 1 else 0
            parcel.writeInt(nextPageCursorIntValue)
            if (this.nextPageCursor != null) {
                parcel.writeInt(this.nextPageCursor)
            }
            parcel.writeInt(this.total)
        }

        class Creator : Parcelable.Creator<Assets> {
            override fun createFromParcel(parcel: Parcel): Assets {
                // This count decides how many SearchAssetData records are read before the cursor
                // flag, so it must equal the size that writeToParcel wrote.
                val size = parcel.readInt()
                val results = ArrayList<SearchAssetData>(size).apply {
                    repeat(size) {
                        add(SearchAssetData.CREATOR.createFromParcel(parcel))
                    }
                }
                // A nonzero flag means a cursor int follows. Zero means none was written, so the
                // next int is total.
                val nextPageCursor = if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                }
                return Assets(results, nextPageCursor, parcel.readInt())
            }

            override fun newArray(size: Int): Array<Assets?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Topics(
        @SerializedName("results") val results: List<SearchTopicData>,
        @SerializedName("nextPageCursor") val nextPageCursor: Int?,
        @SerializedName("total") val total: Int
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Topics> = Topics.Creator()
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * This uses the same layout as Assets.writeToParcel. Inside a SearchResponse it is read
         * straight after the Assets block.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(this.results.size)
            this.results.forEach { it.writeToParcel(parcel, flags) }
            val nextPageCursorIntValue = if (this.nextPageCursor != null) 1 else 0
            parcel.writeInt(nextPageCursorIntValue)
            if (this.nextPageCursor != null) {
                parcel.writeInt(this.nextPageCursor)
            }
            parcel.writeInt(this.total)
        }

        class Creator : Parcelable.Creator<Topics> {

            override fun createFromParcel(parcel: Parcel): Topics {
                val size = parcel.readInt()
                val results = ArrayList<SearchTopicData>(size).apply {
                    repeat(size) {
                        add(SearchTopicData.CREATOR.createFromParcel(parcel))
                    }
                }
                val nextPageCursor = if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                }
                return Topics(results, nextPageCursor, parcel.readInt())
            }

            override fun newArray(size: Int): Array<Topics?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResponse> = Creator()
    }

    class Creator : Parcelable.Creator<SearchResponse> {
        override fun createFromParcel(parcel: Parcel): SearchResponse {
            // Kotlin evaluates arguments left to right, so Assets is read before Topics, matching
            // the write order.
            return SearchResponse(Assets.CREATOR.createFromParcel(parcel), Topics.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SearchResponse?> {
            return arrayOfNulls(size)
        }
    }

}
