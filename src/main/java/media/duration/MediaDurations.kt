/*
 * Reads a media item's duration in milliseconds through MediaMetadataRetriever and formats
 * millisecond counts as zero-padded clock strings, flooring to whole seconds.
 */
package media.duration

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import assessment.ui2.DisplayUtils

/**
 * Utility for getting media durations.
 */
class MediaDurations {

    companion object {

        @JvmStatic
        fun getDurationMillis(context: Context, mediaUrl: String): Long {
            // Returns 0 whenever DisplayUtils.isNetworkConnected reports false, including for
            // local URIs.
            val durationMillis = if(DisplayUtils.isNetworkConnected(context)) {
                val retriever = MediaMetadataRetriever()
                try {
                // Any string starting with http, https included, opens as a URL with no headers;
                // anything else is parsed as a Uri.
                if (mediaUrl.startsWith("http")) {
                    retriever.setDataSource(mediaUrl, hashMapOf())
                } else {
                    retriever.setDataSource(context, Uri.parse(mediaUrl))
                }
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
                time
                } finally {
                    // Runs even when setDataSource throws, and that exception still reaches the
                    // caller.
                    retriever.release()
                }

            } else {
                "0"
            }
            // A missing duration yields 0; a non-numeric string throws NumberFormatException.
            return durationMillis.toLong()
        }

        @JvmStatic
        fun formatDuration(durationInMillis: Long): String {
            val durationInSeconds = durationInMillis/1000
            // Minutes are not capped: 3,725,000 ms is 3725 s and formats as 62:05.
            val minutesPart = "%02d".format(durationInSeconds/60)
            val secondsPart = "%02d".format(durationInSeconds%60)
            return "$minutesPart:$secondsPart"
        }

        fun formatHoursMinutesSeconds(durationInMillis: Long): String {
            val durationInSeconds = durationInMillis/1000
            // The same 3725 s gives 01:02:05.
            val hourPart = "%02d".format((durationInSeconds/60)/60)
            val minutesPart = "%02d".format((durationInSeconds/60)%60)
            val secondsPart = "%02d".format(durationInSeconds%60)
            return "$hourPart:$minutesPart:$secondsPart"
        }
    }
}
