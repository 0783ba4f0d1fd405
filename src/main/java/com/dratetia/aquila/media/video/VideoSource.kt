/*
 * Describes a video to play as a parcelable value with an id, a title, a URI, time bounds and
 * optional HTTP headers. Subclasses turn it into an ExoPlayer MediaSource through
 * createMediaSource. applyRequestHeaders can be run on the same factory so that HTTP requests
 * carry the headers.
 */
package com.dratetia.aquila.media.video

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.dratetia.aquila.common.data.Content
import kotlin.math.max

// -9223372036854775807L marks an unset time value
abstract class VideoSource(
    open val id: String,
    open val title: Content?,
    open val uri: Uri,
    open var duration: Long = -9223372036854775807L,
    open var start: Long = 0,
    open var end: Long = -9223372036854775807L,
    open var seekTo: Long = 0,
    open val requestHeaders: Map<String, String>? = null,
) : Parcelable {

    init {
        // Any negative duration other than the unset marker becomes unset, so -5 becomes
        // -9223372036854775807; start is clamped to 0, and end follows the same rule as duration.
        duration = if (duration < 0 && duration != -9223372036854775807L) -9223372036854775807L else duration
        start = max(0L, start)
        end = if (end >= 0 || end == -9223372036854775807L) end else -9223372036854775807L
    }

    abstract fun createMediaSource( context: Context, dataSourceFactory: DataSource.Factory,
    ): MediaSource

    open fun applyRequestHeaders( dataSourceFactory: DataSource.Factory,
    ) {
        // Only a DefaultHttpDataSource.Factory gets the headers; a null or empty map leaves the
        // factory unchanged.
        if (dataSourceFactory is DefaultHttpDataSource.Factory && requestHeaders?.isEmpty() == false) {
            requestHeaders?.let { dataSourceFactory.setDefaultRequestProperties(it) }
        }
    }

    override fun toString(): String = "VideoSource { src: $uri }"

    companion object
}
