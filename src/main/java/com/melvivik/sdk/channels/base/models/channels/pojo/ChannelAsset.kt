/*
 * Carries one channel asset's id and type plus optional params, content type, referenced textbooks
 * and creator, and passes it between Android components through a hand-written Parcel layout.
 * writeToParcel emits fields in a fixed order and puts a presence int before each nullable
 * section. CREATOR reads them back in exactly that order, so the two must always change together.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * The lint check is suppressed because CREATOR is supplied by hand in the companion object below.
 */
@SuppressLint("ParcelCreator")
data class ChannelAsset(val id: String,
                        val type: ChannelAssetType,
                        val params: ChannelBasicAssetParams? = null,
                        val contentType: ChannelAssetContentType? = null,
                        val refTextbooks: List<RefTexbook>? = null,
                        val creator: ChannelCreator? = null) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout: id, type name, params, then for contentType, refTextbooks and creator a 0 or 1 int,
     * with the value following only after a 1.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The enum is stored by name, so renaming a constant makes valueOf fail on parcels written
        // before the rename.
        dest.writeString(type.name)
        dest.writeParcelable(params, flags)
        if (contentType == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeString(contentType.name)
        }
        if (refTextbooks == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            // The size is written before the elements so the reader knows how many records to
            // consume.
            dest.writeInt(refTextbooks.size)
            refTextbooks.forEach { it.writeToParcel(dest, flags) }
        }
        if (creator == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            creator.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelAsset> = object : Parcelable.Creator<ChannelAsset> {
            override fun createFromParcel(source: Parcel): ChannelAsset {
                // Arguments are evaluated in declaration order, which matches the write order; a 0
                // flag yields null and skips that value.
                return ChannelAsset(
                        id = source.readString()!!,
                        type = ChannelAssetType.valueOf(source.readString()!!),
                        params = source.readParcelable(ChannelAsset::class.java.classLoader),
                        contentType = source.readInt().takeIf { it != 0 }?.let { ChannelAssetContentType.valueOf(source.readString()!!) },
                        refTextbooks = source.readInt().takeIf { it != 0 }?.let { source.readInt() }?.let { size ->
                            ArrayList<RefTexbook>(size).apply {
                                // Reads exactly size records; for example, a written size of 2
                                // consumes two RefTexbook entries before the creator flag is read.
                                repeat(size) {
                                    add(RefTexbook.CREATOR.createFromParcel(source))
                                }
                            }
                        },
                        creator = source.readInt().takeIf { it != 0 }?.let { ChannelCreator.CREATOR.createFromParcel(source) })
            }

            override fun newArray(size: Int): Array<ChannelAsset?> {
                return arrayOfNulls(size)
            }
        }
    }
}
