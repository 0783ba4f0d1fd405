/*
 * Orders resolution entries by the number that starts their label, highest first.
 */
package app.player

import com.google.android.exoplayer2.source.TrackGroupArray

class ResolutionComparator : Comparator<Pair<String, Pair<TrackGroupArray, Int>>> {
    /**
     * Descending numeric order of the leading resolution: "1080p " precedes "720p ".
     */
    override fun compare(
        a: Pair<String, Pair<TrackGroupArray, Int>>,
        b: Pair<String, Pair<TrackGroupArray, Int>>
    ): Int {
        val na = a.first.trimStart().takeWhile { it.isDigit() }.toIntOrNull()
        val nb = b.first.trimStart().takeWhile { it.isDigit() }.toIntOrNull()
        // If either label lacks leading digits or the numbers tie, labels compare as strings
        // reversed, so "abc" precedes "720p ".
        return if (na != null && nb != null && na != nb) nb.compareTo(na) else b.first.compareTo(a.first)
    }
}
