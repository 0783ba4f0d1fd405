/*
 * Base for a Parcelable video entry that keeps an id, title, URI, duration and a start and end
 * position in milliseconds, while subclasses build the ExoPlayer MediaSource. The main constructor
 * normalises the times, and the parcel constructor and writeToParcel move all six fields in one
 * fixed order.
 */
package com.dratetia.assessment.mediashare.solbevo

import android.content.Context
import android.net.Uri
import com.dratetia.aquila.common.data.Content
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource

@Suppress("UNUSED")
abstract class VideoSource : android.os.Parcelable {

    companion object {

    }

    private var sourceId: String?
    var title: Content?
        private set
    var source: Uri?
        private set
    private var duration: Long
    var startPosition: Long
        private set
    var endPosition: Long
        private set

    // -9223372036854775807L marks an unset time; other negative values fall back to it
    constructor(id: String,
                title: Content,
                src: Uri,
                duration: Long,
                startAtMs: Long,
                endAt: Long) {
        this.sourceId = id
        this.title = title
        this.source = src
        // For example, a duration of -5 becomes the unset marker, while 0 or 120000 is kept as
        // given.
        this.duration = if (duration >= 0L || duration == -9223372036854775807L) duration else -9223372036854775807L
        // A negative start such as -300 becomes 0, so startPosition is never negative here.
        this.startPosition = Math.max(0L, startAtMs)
        this.endPosition = if (endAt >= 0L || endAt == -9223372036854775807L) endAt else -9223372036854775807L
    }



    override fun toString(): String {
        return "VideoSource { src: $source }"
    }

    /**
     * Reads in the same order that writeToParcel writes. Values from the parcel are taken as they
     * are, without the constructor's clamping.
     */
    constructor(parcel: android.os.Parcel) {
        sourceId = parcel.readString()
        title = parcel.readParcelable(Content::class.java.classLoader)
        source = parcel.readParcelable(Uri::class.java.classLoader)
        duration = parcel.readLong()
        startPosition = parcel.readLong()
        endPosition = parcel.readLong()
    }

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeString(sourceId)
        dest.writeParcelable(title, flags)
        dest.writeParcelable(source, flags)
        dest.writeLong(duration)
        dest.writeLong(startPosition)
        dest.writeLong(endPosition)
    }

    override fun describeContents(): Int = 0

    /**
     * Subclasses build a player MediaSource from the stored source using the given factory, or
     * return null.
     */
    abstract fun createMediaSource(context: Context,
                                   dataSourceFactory: DataSource.Factory) : MediaSource?
}
