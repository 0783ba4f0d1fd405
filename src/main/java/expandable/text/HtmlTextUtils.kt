/*
 * Helpers that parse HTML strings into Spanned text, layer subscript and superscript spans over
 * it, flatten a tree of expandable items into a list and toggle view visibility.
 */
package expandable.text

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.view.View
import app.expandable2.ExpandableItem2
import app.expandable2.ExpandableItem3
import app.expandable2.Semantics2
import app.expandable2.TextScript

/**
 * Null and empty strings both give null rather than an empty Spanned.
 */
fun String?.toSpannedHtml(): Spanned? = if (this.isNullOrEmpty()) {
    null
} else {
    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
}

/**
 * Example: null or "" returns newString, while " " is not empty and is kept.
 */
fun String?.orDefault(newString: String) = this.takeIf { !it.isNullOrEmpty() } ?: newString

/**
 * Lists the direct children of expandableItem, marking it expanded and giving each child offset
 * and level one above the parent; a child is recursed into only when its childIdList contains
 * continueContentId, so only that branch opens. Example: with the parent at level 0, children are
 * level 1, and if child B lists the id, B's children follow B at level 2 before B's next sibling.
 * The root itself is not added, and items are changed in place.
 */
fun flattenExpandableItems(expandableItem: ExpandableItem3, continueContentId: String?): ArrayList<ExpandableItem2> {
    return ArrayList<ExpandableItem2>().also { flatItems ->
        val subItems = expandableItem.expandableSubItemList.orEmpty()
        expandableItem.isExpanded = true

        subItems.forEach { subItem ->
            subItem.offset = expandableItem.offset + 1
            subItem.level = expandableItem.level + 1
            flatItems.add(subItem)

            // Expand down the branch that holds the content to continue from
            if (subItem.childIdList.orEmpty().contains(continueContentId)) {
                subItem.isExpanded = true
                flatItems.addAll(flattenExpandableItems(subItem, continueContentId))
            }
        }
    }
}

/**
 * Returns an empty builder when spanned is null; semantics are applied only when spanned is
 * present and the list is non-empty.
 */
fun buildSemanticSpannable(semantics: List<Semantics2>?, spanned: Spanned?) = SpannableStringBuilder().apply {
    spanned?.let { sp ->
        append(sp)
        semantics?.runIfNotEmpty {
            it.forEach { semantics -> semantics.applySemanticSpan(this) }
        }
    }
}

fun Semantics2.applySemanticSpan(spannableContent: SpannableStringBuilder) = when (type) {
    // charStart and charEnd index the appended text, so a range beyond its length makes setSpan
    // throw; any other type adds no span.
    TextScript.SUBSCRIPT -> spannableContent.setSpan(SubscriptSpan(), charStart, charEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    TextScript.SUPERSCRIPT -> spannableContent.setSpan(SuperscriptSpan(), charStart, charEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    else -> {}
}

/**
 * Runs func only for a non-null, non-empty collection, passing it smart-cast to non-null T.
 */
fun <E, T : Collection<E>> T?.runIfNotEmpty(func: (T) -> Unit) {
    if (!this.isNullOrEmpty()) func(this)
}

/**
 * GONE also removes the views from layout, unlike INVISIBLE.
 */
fun hideViews(vararg views: View) = views.forEach { it.visibility = View.GONE }

fun showViews(vararg views: View) = views.forEach { it.visibility = View.VISIBLE }
