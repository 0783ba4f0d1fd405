/*
 * Describes a progressive media uri with optional captions, playback bounds and request headers,
 * parcels it for transfer between components, and builds an ExoPlayer ProgressiveMediaSource from
 * it. Defaults let callers pass only id, title and uri: duration and end start as C.TIME_UNSET,
 * start and seekTo as 0, and captions and headers as null. The parcel layout is id, title, uri,
 * then a caption flag and list, the four longs, and a header flag and pairs, and the creator reads
 * it back in that same order.
 */
package com.dratetia.aquila.media.video.source

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.video.VideoSource
import java.util.ArrayList

class ProgressiveMediaSource(id: String, title: Content?, src: Uri, captions: List<Any?>? = null, duration: Long = C.TIME_UNSET, start: Long = 0, end: Long = C.TIME_UNSET, seekTo: Long = 0, requestHeaders: Map<String, String>? = null) : VideoSource(id, title, src, duration, start, end, seekTo, requestHeaders) {
    override val id = id
    override val title = title
    override val uri = src
    /**
     * Only written to and read from the parcel; createMediaSource never uses it.
     */
    private val captions = captions
    override var duration = duration
    override var start = start
    override var end = end
    override var seekTo = seekTo
    override val requestHeaders = requestHeaders

    override fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): MediaSource {
        applyRequestHeaders(dataSourceFactory)
        // Fully qualified because this class has the same simple name as ExoPlayer's
        // ProgressiveMediaSource.
        return com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(uri))
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(title, flags)
        parcel.writeParcelable(uri, flags)

        // 1 = captions follow (count, then each caption), 0 = no captions
        captions?.also {
            parcel.writeInt(1)
            parcel.writeInt(it.size)

            for (caption in it) {
                // Each element is cast to Parcelable?, so a non-null caption that is not
                // Parcelable throws ClassCastException here, while null elements are written as
                // null.
                parcel.writeParcelable(caption as Parcelable?, flags)
            }
        } ?: parcel.writeInt(0)

        parcel.writeLong(duration)
        parcel.writeLong(start)
        parcel.writeLong(end)
        parcel.writeLong(seekTo)

        // Same flag, count and pairs layout as in HlsSource, placed after the four longs.
        requestHeaders?.also {
            parcel.writeInt(1)
            parcel.writeInt(it.size)

            it.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeString(value)
            }
        } ?: parcel.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgressiveMediaSource> = ProgressiveMediaSourceCreator()
    }

    class ProgressiveMediaSourceCreator : Parcelable.Creator<ProgressiveMediaSource> {
        override fun createFromParcel(parcel: Parcel): ProgressiveMediaSource {
            // Captions are read back as Parcelables into an ArrayList of the written count, so
            // three written captions, nulls included, give three entries. Headers are rebuilt the
            // same way, with a later duplicate key overwriting an earlier one.
            return ProgressiveMediaSource(parcel.readString()!!, parcel.readParcelable(ProgressiveMediaSource::class.java.classLoader), parcel.readParcelable(ProgressiveMediaSource::class.java.classLoader)!!, if (parcel.readInt() == 0) null else {
                (0 until parcel.readInt()).fold(ArrayList<Any?>()) { result, _ ->
                    result.add(parcel.readParcelable<Parcelable>(ProgressiveMediaSource::class.java.classLoader))
                    result
                }
            }, parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readLong(), if (parcel.readInt() == 0) null else {
                (0 until parcel.readInt()).fold(mutableMapOf<String, String>()) { result, _ ->
                    result[parcel.readString()!!] = parcel.readString()!!
                    result
                }
            })
        }

        override fun newArray(size: Int): Array<ProgressiveMediaSource?> {
            return arrayOfNulls(size)
        }
    }
}
