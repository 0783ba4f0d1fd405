/*
 * Wraps an HLS stream uri with its playback bounds and optional request headers. It can pass
 * between Android components as a Parcelable and later become an ExoPlayer HlsMediaSource.
 * createMediaSource first hands the data source factory to the inherited applyRequestHeaders, then
 * builds the HLS source from the stored uri. writeToParcel and HlsSourceCreator.createFromParcel
 * must agree on field order: id, title, uri, the four longs, then a header flag followed by the
 * count and pairs.
 */
package com.dratetia.aquila.media.video.source

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.video.VideoSource

class HlsSource(id: String, title: Content?, src: Uri, duration: Long, start: Long, end: Long, seekTo: Long, requestHeaders: Map<String, String>?) : VideoSource(id, title, src, duration, start, end, seekTo, requestHeaders) {
    override val id = id
    override val title = title
    override val uri = src
    override var duration = duration
    override var start = start
    override var end = end
    override var seekTo = seekTo
    override val requestHeaders = requestHeaders

    override fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): HlsMediaSource {
        // Runs before HlsMediaSource.Factory wraps dataSourceFactory, so the factory is prepared
        // by the time the HLS source is built over it.
        applyRequestHeaders(dataSourceFactory)

        return HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(title, flags)
        parcel.writeParcelable(uri, flags)
        parcel.writeLong(duration)
        parcel.writeLong(start)
        parcel.writeLong(end)
        parcel.writeLong(seekTo)

        // 1 = headers follow (count, then key/value pairs), 0 = no headers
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
        val CREATOR: Parcelable.Creator<HlsSource> = HlsSourceCreator()
    }

    class HlsSourceCreator : Parcelable.Creator<HlsSource> {
        override fun createFromParcel(parcel: Parcel): HlsSource {
            // Reads fields in exactly the order writeToParcel wrote them. A 0 flag gives null
            // headers; otherwise the count is read and that many key/value pairs fill a map, so
            // flag 1 with count 2 reads four strings into two entries. A duplicate key keeps the
            // later value. A null id, uri, key or value read here throws at the !!.
            return HlsSource(parcel.readString()!!, parcel.readParcelable(HlsSource::class.java.classLoader), parcel.readParcelable(HlsSource::class.java.classLoader)!!, parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readLong(), if (parcel.readInt() == 0) null else {
                (0 until parcel.readInt()).fold(mutableMapOf<String, String>()) { result, _ ->
                    result[parcel.readString()!!] = parcel.readString()!!
                    result
                }
            })
        }

        override fun newArray(size: Int): Array<HlsSource?> {
            return arrayOfNulls(size)
        }
    }
}
