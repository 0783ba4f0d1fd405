/*
 * Builds a SpannableStringBuilder from HTML using the platform Html parser, and adds helpers that
 * split HTML around a regex match while keeping tags balanced. extractor takes the first match and
 * closes any tags still open in the leading segment. It then reopens those tags before the
 * trailing segment, so each segment parses on its own, and renders the middle with a
 * caller-supplied function. countTags builds a deque whose head is the most recently opened tag,
 * and closeTags and openTags both read it.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Log
import java.util.ArrayDeque
import java.util.Deque
import java.util.regex.Pattern

fun String?.fromHtml(maxWidth: Int = 1024): SpannableStringBuilder {
    val output = SpannableStringBuilder()
    // Null input yields an empty builder.
    this ?: return output
    fromHtmlRecurse(this, maxWidth, output)
    return output
}

fun fromHtmlRecurse(html: String, maxWidth: Int, builder: SpannableStringBuilder) {
    builder.append(Html.fromHtml(html))
}

/**
 * The regex must have at least four groups: group 1 is the leading HTML, group 3 the middle part
 * and group 4 the trailing HTML. Returns false and appends nothing when there is no match.
 */
fun extractor(html: String, regex: String, maxWidth: Int, function: (s: String, maxW: Int) -> Spanned, builder: SpannableStringBuilder): Boolean {
    val entity = Pattern.compile(regex, Pattern.MULTILINE).matcher(html)
    val entityFind = entity.find()
    if (entityFind) {
        var entityHtmlFirst = entity.group(1)
        val entityHtmlHTML = entity.group(3)
        var entityHtmlLast = entity.group(4)
        if (!entityHtmlFirst.isNullOrEmpty()) {
            // For example, leading "<b>x<i>y" leaves the deque [i, b], which appends "</i></b>"
            // and prefixes the trailing part with "<b><i>".
            val tagA = countTags(entityHtmlFirst)
            val closedTagsList = closeTags(tagA)
            val openTagsList = openTags(tagA)
            entityHtmlFirst += closedTagsList
            entityHtmlLast = openTagsList + entityHtmlLast
        }
        if (entityHtmlFirst != null) {
            fromHtmlRecurse(entityHtmlFirst, maxWidth, builder)
        }
        if (entityHtmlHTML != null) {
            builder.append(function(entityHtmlHTML, maxWidth))
        }
        if (entityHtmlLast != null) {
            fromHtmlRecurse(entityHtmlLast, maxWidth, builder)
        }
        Log.d(TAG, "[$entityHtmlFirst] --- [$entityHtmlHTML] --- [$entityHtmlLast]")
        return true
    }
    return false
}

fun openTags(tags: ArrayDeque<String>): String {
    val openTagsList = StringBuilder("")
    // Iterating oldest-first reopens tags in their original nesting order.
    tags.reversedSafelyForOlderAPIs().forEach {
        openTagsList.append("<$it>")
    }
    return openTagsList.toString()
}

fun closeTags(tags: ArrayDeque<String>): String {
    val closedTagsList = StringBuilder("")
    tags.forEach {
        closedTagsList.append("</$it>")
    }
    return closedTagsList.toString()
}

fun countTags(text: String): ArrayDeque<String> {
    val openTags = ArrayDeque<String>()
    val regex = "<(.*?)>"
    val r = Pattern.compile(regex, Pattern.MULTILINE).matcher(text)
    // A closing tag removes the most recent open entry with the same text; closing tags with no
    // match are ignored.
    while (r.find()) {
        val tagHtml = r.group(1)
        tagHtml?.let {
            if (!tagHtml.startsWith('/')) {
                // push adds at the head, so later iteration runs newest-first.
                openTags.push(tagHtml)
            } else {
                openTags.removeFirstOccurrence(tagHtml.substring(1))
            }
        }
    }
    return openTags
}

// Deque.reversed() is only available from API 35; older versions reverse a copy instead
fun <T> ArrayDeque<T>.reversedSafelyForOlderAPIs(): List<T> {
    fun ArrayDeque<T>.performApi35Reversal(): List<T> = this.reversed()

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        performApi35Reversal().toList()
    } else {
        // Reverses a copy and leaves the deque itself unchanged.
        ArrayList(this).apply { reverse() }
    }
}

const val TAG = "HTML parser"
