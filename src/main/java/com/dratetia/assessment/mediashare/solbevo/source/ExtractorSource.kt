/*
 * Builds the playable ExoPlayer source for a video given by URI, with optional sidecar captions.
 * createMediaSource makes a progressive source for the main URI and a single-sample text source
 * for each caption that has a URI and a known type. It then merges them so they play side by side.
 * The class is Parcelable: writeToParcel appends the caption list after the superclass fields, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dratetia.assessment.mediashare.solbevo.source

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.dratetia.assessment.mediashare.solbevo.VideoSource
import com.dratetia.assessment.mediashare.solbevo.data.Caption
import com.dratetia.aquila.common.data.Content
import java.util.ArrayList

/**
 * [VideoSource] using [ProgressiveMediaSource].
 * Optionally can supply subtitles
 */
class ExtractorSource : VideoSource {
    companion object CREATOR : Parcelable.Creator<ExtractorSource> {
        override fun createFromParcel(parcel: Parcel): ExtractorSource {
            return ExtractorSource(parcel)
        }

        override fun newArray(size: Int): Array<ExtractorSource?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Null and an empty list both lead createMediaSource to return the video source without
     * merging.
     */
    private val captions: List<Caption>?

    constructor(
        id: String,
        title: Content,
        src: Uri,
        captions: List<Caption>?,
        duration: Long,
        startPosition: Long,
        endPosition: Long
    ) : super(
        id, title, src, duration, startPosition, endPosition
    ) {
        this.captions = captions
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Must come after super(parcel) and mirror writeToParcel, which writes the captions after
        // the superclass data.
        captions = parcel.createTypedArrayList(Caption.CREATOR)
    }

    private fun createSubtitleSource(caption: Caption, dataSourceFactory: DataSource.Factory): SingleSampleMediaSource? {
        if (caption.uri == null) {
            return null
        }
        var mimeType: String? = null
        val type: Int = caption.type
        // Type 1 maps to WebVTT and type 2 to SubRip; any other type gets no MIME type, and the
        // caption is dropped by returning null.
        if (type == 1) {
            mimeType = MimeTypes.TEXT_VTT
        } else if (type == 2) {
            mimeType = MimeTypes.APPLICATION_SUBRIP
        }
        if (mimeType == null) {
            return null
        }

        val format = MediaItem.Subtitle(caption.uri, mimeType, caption.language, -1)
        // C.TIME_UNSET leaves the subtitle duration unknown to the player.
        return SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(format, C.TIME_UNSET)
    }

    override fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): MediaSource? {
        val uri = source
        val mediaSource = if (uri != null) {
            val mediaItem = MediaItem.fromUri(uri)
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        } else null

        // If there are captions we may need to merge media sources

        val captions = captions
        var subtitles: ArrayList<MediaSource?>? = null
        if (captions != null) {
            subtitles = ArrayList()
            for (caption in captions) {
                val source = createSubtitleSource(caption, dataSourceFactory)
                if (source != null) {
                    subtitles.add(source)
                }
            }
        }
        // Covers no captions, an empty list, and captions that all returned null; in each of these
        // cases only the progressive source is returned.
        return if (subtitles.isNullOrEmpty()) {
            mediaSource
        } else {
            // The video goes in first so it leads the merge and the subtitles follow; for example,
            // captions of types 1 and 3 give the list [video, vtt] and a merge of two sources.
            subtitles.add(0, mediaSource)
            MergingMediaSource(
                subtitles[0]!!,
                *subtitles.subList(1, subtitles.size).map { it!! }.toTypedArray()
            )
        }
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        super.writeToParcel(dest, flags)
        // Written after the superclass fields to match the read order in the Parcel constructor.
        dest.writeTypedList(captions)
    }
}
