/*
 * Fills a glossary search result row from a SearchGroupProduct. bind chooses the header text by
 * the group's type and builds the body either from a highlight's selected text or from every
 * matched content fragment. It converts <em> markup to bold, underlined spans through the
 * SearchTextFormatter helpers, hides any blank text view and sets a combined accessibility
 * description. The child views are looked up once at construction and reused on each bind.
 */
package search.items

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchGroupProduct
import com.dratetia.ada.search2.ui.HighlightTextView
import search.ui.ContentTypeNames

class GlossaryItemViewHolder(itemView: View) : SearchTextFormatter(itemView) {
    companion object Factory {
        /**
         * Inflated without attaching, so the returned holder's view still has to be added to the
         * parent.
         */
        fun create(parent: ViewGroup) = GlossaryItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.search_v3_view_search_glossary_item,
                parent,
                false
            )
        )
    }

    private val rootView = itemView
    private var currentQuery = ""
    private val rootContainer = itemView.findViewById<LinearLayout>(R.id.root_container)
    private val contentTypeView = rootView.findViewById<AppCompatTextView>(R.id.contentTypeText)
    private val headerView = rootView.findViewById<AppCompatTextView>(R.id.headerText)
    /**
     * Stays -1 unless the latest bind met a ContentHighlight match.
     */
    private var highlightColor = -1
    private val contentView = rootView.findViewById<HighlightTextView>(R.id.contentText)
    private val pageView = rootView.findViewById<AppCompatTextView>(R.id.pageText)
    private val moreResultsView = rootView.findViewById<AppCompatTextView>(R.id.moreResultsText)
    private val pageNumberView = rootView.findViewById<AppCompatTextView>(R.id.pageNoText)
    private val itemSpacing by lazy {
        rootView.context.resources.getDimensionPixelSize(R.dimen.search_suggestions_item_spacing)
    }

    fun bind(query: String, searchGroupProduct: SearchGroupProduct, contextThemeWrapper: Context?): View {
        currentQuery = query
        // Reset on every bind so that a color from an earlier item does not carry over.
        highlightColor = -1
        val highlightTitle = (searchGroupProduct.product.source?.chapterTitle ?: "").emphasizeQuery(query)
        // Highlight sources take the chapterTitle entry of noteContextualInfo, falling back to the
        // source title, without emphasis. Other sources emphasize the query in pageTitle. A null
        // result becomes an empty string.
        val pageTitle = if (searchGroupProduct.product.source?.type == ContentTypeNames.contentHighlightType) {
            searchGroupProduct.product.source?.noteContextualInfo?.firstOrNull { it.contextProperty == "chapterTitle" }?.contextValue ?: searchGroupProduct.product.source?.title
        } else {
            searchGroupProduct.product.source?.pageTitle?.let { it.emphasizeQuery(query) }
        } ?: ""

        val headerText = when (searchGroupProduct.type) {
            "chapter" -> {
                emToBold(highlightTitle)
            }
            "page" -> {
                // Unlike emphasizeQuery, this replace is case-sensitive and wraps every
                // occurrence: query "cell" marks both hits in "cell wall cell" but none in "Cell".
                emToBold((searchGroupProduct.product.source?.pageTitle ?: "").replace(query, "<em>${query}</em>", false))
            }
            "content" -> {
                emToBold(pageTitle)
            }
            "note" -> {
                // Note titles are used as given, without HTML parsing.
                searchGroupProduct.product.matchedFields?.title
            }
            else -> {
                // Unknown types yield null, which hides the header below.
                null
            }
        }
        var contentText: CharSequence = ""
        if (searchGroupProduct.product.matchedFields != null && !searchGroupProduct.product.matchedFields.type.isNullOrEmpty() && searchGroupProduct.product.matchedFields.type == "ContentHighlight") {
            highlightColor = getHighlightColor(searchGroupProduct.product.matchedFields.color)
            contentText = searchGroupProduct.product.matchedFields.selectedText ?: searchGroupProduct.product.source?.selectedText ?: contentText
            contentText = emToBold(contentText)
        } else if (searchGroupProduct.product.matchedFieldArray?.content != null && searchGroupProduct.product.matchedFieldArray.content.isNotEmpty()) {
            val sb = SpannableStringBuilder()
            searchGroupProduct.product.matchedFieldArray.content.forEach {
                sb.append(emToBold(it)).append("  ")
            }
            contentText = sb
        }
        contentView.maxLines = 2
        headerView.maxLines = 2
        headerView.text = headerText
        headerView.visibility = if (!headerText.isNullOrBlank()) View.VISIBLE else View.GONE
        contentView.visibility = if (!contentText.isNullOrBlank()) View.VISIBLE else View.GONE
        contentView.text = contentText
        // Header and content are joined with no separator between them for screen readers.
        rootContainer.contentDescription = "${headerView.text}${contentView.text}"
        return rootView
    }

}
