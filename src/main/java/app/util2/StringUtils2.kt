package app.util2

import android.text.Html
import app.content.view.SpanTagHandler
import java.io.File

fun String?.startsWithIgnoreCase(str: String?) = if (this == null || str == null) false
else startsWith(str, ignoreCase = true)

fun String.isInteger() = toIntOrNull() != null

fun String?.isInsideDirectory(basePathStr: String?): Boolean {
    try {
        // Null or empty on either side returns false before any File is built.
        if (this.isNullOrEmpty() || basePathStr.isNullOrEmpty()) return false
        val f = File(this)
        val basePath = File(basePathStr)
        // Getting the full and base path of the file
        val fullPath = f.canonicalPath
        // Canonical forms resolve ".", ".." and symbolic links, so "/base/../etc" resolves outside
        // "/base". A resolution failure throws IOException, caught below.
        val basePathFull = basePath.canonicalPath
        // Match whole path segments so a sibling like "/base-other" is not treated as inside "/base"
        return fullPath == basePathFull ||
            fullPath.startsWith(basePathFull.trimEnd(File.separatorChar) + File.separator)
    } catch (e: Exception) {
        // Path could not be resolved
        return false
    }
}

fun String.htmlToText(): String {
    // FROM_HTML_MODE_LEGACY with SpanTagHandler for tags Html does not handle itself; toString
    // then drops all spans and keeps only the text.
    val body = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY, null, SpanTagHandler())
    return body.toString()
}

fun dropLastChars(input: String?, n: Int): String? {
    // "abcd" with n = 2 gives "ab"; n = 4 gives ""; n = 5 returns "abcd" unchanged.
    return if (input != null && input.length >= n) {
        input.substring(0, input.length - n)
    } else {
        input // Return input as is if it's null or does not have enough characters
    }
}

fun String?.replaceIgnoreCase(target: String?, replacement: String?): String? =
    if (this == null || target == null || replacement == null) this
    else replace(target, replacement, ignoreCase = true)

// Helper function to pad a number
fun padNumber(numberLength: Int, num: Int): String {
    // padNumber(3, 7) gives "007"; a longer number is not cut, so padNumber(2, 123) gives "123".
    return "%0${numberLength}d".format(num)
}
