/*
 * Lists the video resolutions the track selector currently offers and pins playback to one or
 * releases it. getResolutionOptions builds labels like "720p " per height. selectResolution turns
 * a label back into a height and sets overrides on the given builder. applyParameters clears all
 * overrides. Both apply the built parameters to trackSelector.
 */
package app.player

import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

object TrackSelectionHelper {

    fun selectResolution(
        resolution: String,
        parametersBuilder: DefaultTrackSelector.Parameters.Builder?,
        trackSelector: DefaultTrackSelector?
    ) {
        // "720p" and "720p " give 720. Text that is not digits once trimmed and the trailing "p"
        // is removed makes parseInt throw NumberFormatException.
        val res = Integer.parseInt(resolution.trim().removeSuffix("p"))

        // Without mapped track info nothing is overridden or applied.
        trackSelector?.currentMappedTrackInfo?.let { trackInfo ->
            for (rendererIndex in 0 until trackInfo.rendererCount) {
                // 2 is the video track type
                if (trackInfo.getRendererType(rendererIndex) == 2) {
                    val tracks = trackInfo.getTrackGroups(rendererIndex)
                    for (index in 0 until tracks.length) {

                        tracks.get(index).let { group ->
                            for (trackIndex in 0 until group.length) {
                                val format = group.getFormat(trackIndex)
                                if (format.height == res) {
                                    parametersBuilder?.setSelectionOverride(
                                        rendererIndex,
                                        tracks,
                                        DefaultTrackSelector.SelectionOverride(index, trackIndex)
                                    )
                                    // This ends only the current group's scan at its first track
                                    // of that height. Later groups are still searched.
                                    break
                                }
                            }
                        }
                    }
                }
            }

            // Applied even if no track matched, with the highest supported bitrate forced.
            // parametersBuilder must be non-null because of the !! below.
            val parameters = parametersBuilder?.setForceHighestSupportedBitrate(true)?.build()
            trackSelector.setParameters(parameters!!)
        }
    }

    fun getResolutionOptions(trackSelector: DefaultTrackSelector?): List<Pair<String, Pair<TrackGroupArray, Int>>> {
        val resolutionOptions = mutableMapOf<Int, Pair<String, Pair<TrackGroupArray, Int>>>()
        val bestBitrates = mutableMapOf<Int, Int>()

        trackSelector?.currentMappedTrackInfo?.let { trackInfo ->
            for (rendererIndex in 0 until trackInfo.rendererCount) {
                // 2 is the video track type
                if (trackInfo.getRendererType(rendererIndex) == 2) {
                    val tracks = trackInfo.getTrackGroups(rendererIndex)
                    for (index in 0 until tracks.length) {
                        tracks.get(index).let { group ->
                            for (trackIndex in 0 until group.length) {
                                val format = group.getFormat(trackIndex)
                                val res = format.height
                                val bitrate = format.bitrate
                                // For example, height 720 gives "720p ", which selectResolution
                                // trims back to 720.
                                val key = "${res}p "

                                // keep the entry with the higher bitrate for each resolution
                                val previousBitrate = bestBitrates[res] ?: 0

                                if (previousBitrate < bitrate) {
                                    resolutionOptions[res] = key to (tracks to index)
                                    bestBitrates[res] = bitrate
                                }
                            }
                        }
                    }
                }
            }
        }

        return resolutionOptions.values.toList().sortedWith(ResolutionComparator())
    }

    fun applyParameters(
        parametersBuilder: DefaultTrackSelector.Parameters.Builder?,
        trackSelector: DefaultTrackSelector?
    ) {
        // Clears every selection override and applies the result. parametersBuilder must be
        // non-null.
        trackSelector?.setParameters(parametersBuilder?.clearSelectionOverrides()?.build()!!)
    }
}
