package common

/** Path helpers of the reader's link resolution (LinkResolver). */
object PathUtils {
    /** How many times [part] stands in [text], counted without overlaps. */
    fun countOccurrences(text: String, part: String): Int =
        if (part.isEmpty()) 0 else text.split(part).size - 1
}
