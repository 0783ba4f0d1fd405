package app.player

import com.google.android.exoplayer2.source.TrackGroupArray

class ResolutionComparator : Comparator<Pair<String, Pair<TrackGroupArray, Int>>> {
    /**
     * Reverse string order: "720p " precedes "1080p " because '7' > '1'.
     */
    override fun compare(
        a: Pair<String, Pair<TrackGroupArray, Int>>,
        b: Pair<String, Pair<TrackGroupArray, Int>>
    ): Int = b.first.compareTo(a.first)
}
