/*
 * Parcelable base type that carries only an indexId; its getMediaSessionToken returns an empty map
 * unless a subclass overrides it. Only indexId is written, and the creator always builds this base
 * class, so after unparceling any subclass type or override is gone.
 */
package com.melvivik.audiobook.media.exo

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
open class DLEMediaSessionListener(
    val indexId: String
) : Parcelable {
    open fun getMediaSessionToken(): Map<String, String> {
        return mapOf()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(indexId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DLEMediaSessionListener> = MediaSessionListenerCreator()
    }

    class MediaSessionListenerCreator : Parcelable.Creator<DLEMediaSessionListener> {
        override fun createFromParcel(parcel: Parcel): DLEMediaSessionListener =
            DLEMediaSessionListener(parcel.readString()!!)

        override fun newArray(size: Int): Array<DLEMediaSessionListener?> =
            arrayOfNulls(size)
    }
}
