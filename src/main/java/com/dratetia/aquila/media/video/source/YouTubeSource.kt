/*
 * Holds a YouTube uri with its id and title as a Parcelable VideoSource that cannot produce an
 * ExoPlayer source, because createMediaSource always throws. Only id, title and uri are parcelled,
 * in that order, and YouTubeSourceCreator reads them back the same way. The other base-class
 * values come from the three-argument VideoSource constructor.
 */
package com.dratetia.aquila.media.video.source

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.log.MediaHelper
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.video.VideoSource

class YouTubeSource(id: String, title: Content?, src: Uri) : VideoSource(id, title, src) {
    override val id = id
    override val title = title
    override val uri = src
    /**
     * Recomputed from the uri string on each access; when MediaHelper returns null, the result is
     * an empty string.
     */
    val videoId
        get() = MediaHelper.getYoutubeVideoId(uri.toString()).orEmpty()

    // YouTube videos are not played through ExoPlayer
    override fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): MediaSource = throw UnsupportedOperationException()

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(title, flags)
        parcel.writeParcelable(uri, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YouTubeSource> = YouTubeSourceCreator()
    }

    class YouTubeSourceCreator : Parcelable.Creator<YouTubeSource> {
        override fun createFromParcel(parcel: Parcel) = YouTubeSource(parcel.readString()!!, parcel.readParcelable(YouTubeSource::class.java.classLoader), parcel.readParcelable(YouTubeSource::class.java.classLoader)!!)

        override fun newArray(size: Int): Array<YouTubeSource?> {
            return arrayOfNulls(size)
        }
    }
}
