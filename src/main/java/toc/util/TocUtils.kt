/*
 * Helpers for TOC display: they build styled text from a Spanned plus superscript and subscript
 * ranges, flatten expanded ExpandableItem branches into one list, toggle view visibility and parse
 * HTML strings.
 */
package toc.util

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.view.View

import com.dratetia.aqua.toc.model.BaseItem
import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.toc.model.Semantics
import com.dratetia.aqua.toc.model.SemanticsType

/**
 * Copies [spanned] into a new builder and applies [semantics] to it as spans.
 * Returns an empty builder if [spanned] is null.
 */
@JvmName("buildSpannable")
fun buildSpannable(semantics: List<Semantics>?, spanned: Spanned?) =
    SpannableStringBuilder().also { builder ->
        if (spanned != null) {
            builder.append(spanned)
            // A null or empty semantics list leaves the copied text unstyled.
            semantics.ifNotEmpty { list ->
                for (semantic in list) {
                    applySemanticSpan(semantic, builder)
                }
            }
        }
    }

/**
 * Walks the sub-items in order and gives each one the parent's level and offset plus one, so a
 * level-0 parent yields children at level 1 and grandchildren at level 2. Only children whose
 * childIdList contains continueContentId are expanded and recursed into, so the result is a
 * pre-order list of the branch that leads to that content. Items are changed in place, including
 * isExpanded on the receiver.
 */
@JvmName("flattenExpandedItems")
fun ExpandableItem.flattenExpandedItems(continueContentId: String?): ArrayList<BaseItem> {
    val res = ArrayList<BaseItem>()
    val subItemList = expandableSubItemList ?: emptyList()
    isExpanded = true
    for (item in subItemList) {
        item.level = level + 1
        item.offset = offset + 1
        res.add(item)
        val childIdList = item.childIdList ?: emptyList()
        if (childIdList.isNotEmpty() && childIdList.contains(continueContentId)) {
            item.isExpanded = true
            val sub: ArrayList<BaseItem> = item.flattenExpandedItems(continueContentId)
            res.addAll(sub)
        }
    }
    return res
}

fun applySemanticSpan(
    semantics: Semantics,
    spannableContent: SpannableStringBuilder
) {
    // charStart and charEnd must lie within the builder's length, or setSpan throws.
    // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the span, and any type
    // other than superscript or subscript is ignored.
    when (semantics.type) {
        SemanticsType.SUPERSCRIPT -> spannableContent.setSpan(
            SuperscriptSpan(),
            semantics.charStart, semantics.charEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        SemanticsType.SUBSCRIPT -> spannableContent.setSpan(
            SubscriptSpan(),
            semantics.charStart, semantics.charEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        else -> {
        }
    }
}

@JvmName("ifNotEmpty")
fun <E, T : Collection<E>> T?.ifNotEmpty(func: (list: T) -> Unit) {
    if (this != null && isNotEmpty()) {
        func.invoke(this)
    }
}

fun show(vararg views: View) {
    for (view in views) {
        view.visibility = View.VISIBLE
    }
}

fun hide(vararg views: View) {
    for (view in views) {
        view.visibility = View.GONE
    }
}

/**
 * Null and empty strings give null rather than an empty Spanned.
 */
fun String?.toSpanned(): Spanned? {
    return if (this.isNullOrEmpty()) {
        null
    } else {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    }
}
