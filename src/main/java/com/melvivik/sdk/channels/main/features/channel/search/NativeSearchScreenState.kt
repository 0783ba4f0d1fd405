/*
 * Models the phases of a native search screen as a sealed set of states, each holding the typed
 * query, and makes every state Parcelable by hand so it can be saved and restored. Prepare,
 * loading and no-data states write only the search text. DataState writes the channel concept, the
 * four result lists and the active tab. Each CREATOR must read fields back in exactly the order
 * its writeToParcel wrote them.
 */
package com.melvivik.sdk.channels.main.features.channel.search

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelConcept
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchAssetData
import com.melvivik.sdk.channels.base.network.models.channels.search.SearchTopicData
import com.melvivik.sdk.channels.base.state.BaseState

sealed class NativeSearchScreenState : BaseState, Parcelable {

    /**
     * Subclasses override this with a constructor property, so data class equality, copy and
     * toString include the query.
     */
    open var searchText: String = ""

    data class PrepareState(
        override var searchText: String = ""
    ) : NativeSearchScreenState() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Only the query is written; the CREATOR below reads that one string back, and since
            // searchText is non-null the !! there holds.
            parcel.writeString(searchText)
        }

        /**
         * Naming the companion CREATOR gives the static CREATOR field that Android's Parcelable
         * contract looks up when unparceling.
         */
        companion object CREATOR : Parcelable.Creator<PrepareState> {
            override fun createFromParcel(parcel: Parcel): PrepareState =
                PrepareState(parcel.readString()!!)

            override fun newArray(size: Int): Array<PrepareState?> = arrayOfNulls(size)
        }
    }

    data class LoadingContentState(
        override var searchText: String = ""
    ) : NativeSearchScreenState() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(searchText)
        }

        companion object CREATOR : Parcelable.Creator<LoadingContentState> {
            override fun createFromParcel(parcel: Parcel): LoadingContentState =
                LoadingContentState(parcel.readString()!!)

            override fun newArray(size: Int): Array<LoadingContentState?> = arrayOfNulls(size)
        }
    }

    data class NoDataState(
        override var searchText: String = ""
    ) : NativeSearchScreenState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(searchText)
        }

        companion object CREATOR : Parcelable.Creator<NoDataState> {
            override fun createFromParcel(parcel: Parcel): NoDataState = NoDataState(parcel.readString()!!)

            override fun newArray(size: Int): Array<NoDataState?> = arrayOfNulls(size)
        }
    }

    data class DataState(
        override var searchText: String = "",
        val channelConcept: ChannelConcept = ChannelConcept.HIGH_EDUCATION,
        val topics: List<SearchTopicData> = emptyList(),
        val audio: List<SearchAssetData> = emptyList(),
        val video: List<SearchAssetData> = emptyList(),
        val problems: List<SearchAssetData> = emptyList(),
        val activeTab: NativeSearchTab = NativeSearchTab.ALL
    ) : NativeSearchScreenState() {

        /**
         * Only the lists that have their own tab for the concept count. For example, a PRO_COURSES
         * result with three audio hits but no topics or video is still empty. The when has no
         * else, so adding a ChannelConcept constant will not compile until a branch is added here.
         */
        val isEmpty: Boolean
            get() {
                return when (channelConcept) {
                    ChannelConcept.HIGH_EDUCATION -> topics.isEmpty() && video.isEmpty() && problems.isEmpty()
                    ChannelConcept.PRO_COURSES -> topics.isEmpty() && video.isEmpty()
                    ChannelConcept.AI_GEN -> topics.isEmpty() && audio.isEmpty() && problems.isEmpty()
                }
            }

        override fun describeContents(): Int = 0

        /**
         * Each list is written as its size and then its elements. For example, two topics give
         * writeInt(2) and then two parcelables. The CREATOR reads each size right before its
         * elements.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(searchText)
                // Enums are stored by name, not ordinal, so reordering constants is harmless.
                // Renaming one makes valueOf throw IllegalArgumentException when older parcels are
                // restored.
                writeString(channelConcept.name)
                writeInt(topics.size)
                topics.onEach { writeParcelable(it, flags) }
                writeInt(audio.size)
                audio.onEach { writeParcelable(it, flags) }
                writeInt(video.size)
                video.onEach { writeParcelable(it, flags) }
                writeInt(problems.size)
                problems.onEach { writeParcelable(it, flags) }
                writeString(activeTab.name)
            }
        }

        companion object CREATOR : Parcelable.Creator<DataState> {
            /**
             * readParcelable returns a nullable value, so map yields List<T?>. The cast to List<T>
             * is what the suppression covers.
             */
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): DataState {
                with(parcel) {
                    // Named arguments are evaluated in the order they are written. That keeps
                    // these reads in step with writeToParcel, with each readInt consumed just
                    // before its elements.
                    return DataState(
                        searchText = readString()!!,
                        channelConcept = ChannelConcept.valueOf(readString()!!),
                        topics = (0 until readInt()).map { readParcelable<SearchTopicData>(DataState::class.java.classLoader) } as List<SearchTopicData>,
                        audio = (0 until readInt()).map { readParcelable<SearchAssetData>(DataState::class.java.classLoader) } as List<SearchAssetData>,
                        video = (0 until readInt()).map { readParcelable<SearchAssetData>(DataState::class.java.classLoader) } as List<SearchAssetData>,
                        problems = (0 until readInt()).map { readParcelable<SearchAssetData>(DataState::class.java.classLoader) } as List<SearchAssetData>,
                        activeTab = NativeSearchTab.valueOf(readString()!!)
                    )
                }
            }

            override fun newArray(size: Int): Array<DataState?> = arrayOfNulls(size)
        }
    }
}
