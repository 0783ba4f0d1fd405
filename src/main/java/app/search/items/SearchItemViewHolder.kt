/*
 * Binds one search suggestion row. bind chooses a header, body text and line layout from the
 * SearchItemModel subtype it receives, then shows or hides each text view to match. Content items
 * get two-line limits, a capped "more results" line and a page label. Other items restore the line
 * limits read from the layout when the holder was built, because holders are reused for different
 * items. The row's content description is rebuilt on every bind, and theme colors are applied only
 * when a theme context is passed.
 */
package app.search.items

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.ui.HighlightTextView
import search.ui.SearchViewUtils

class SearchItemViewHolder(v: View) : SuggestionViewHolder(v) {

    private val rootContainer = itemView.findViewById<LinearLayout>(R.id.root_container)
    private val contentTypeView = itemView.findViewById<AppCompatTextView>(R.id.contentTypeText)
    private val headerView = itemView.findViewById<AppCompatTextView>(R.id.headerText)
    private val contentView = itemView.findViewById<HighlightTextView>(R.id.contentText)
    private val pageView = itemView.findViewById<AppCompatTextView>(R.id.pageText)
    private val moreResultsView = itemView.findViewById<AppCompatTextView>(R.id.moreResultsText)
    private val pageNoView = itemView.findViewById<AppCompatTextView>(R.id.pageNoText)

    /**
     * Read once at construction, so rows that switch back from the Content layout can restore the
     * layout's own limits.
     */
    private val defaultContentMaxLines = contentView.maxLines
    private val defaultHeaderMaxLines = headerView.maxLines

    private var query = ""

    /**
     * -1 means no note color. It is reset at the start of each bind and becomes 0 when handed to
     * the content view.
     */
    private var highlightColor: Int = -1

    private val spacing = lazy {
        itemView.context.resources.getDimensionPixelSize(R.dimen.search_suggestions_item_spacing)
    }

    fun bind(
        query: String,
        item: SearchItemModel?,
        contentCharacterLimit: Int,
        contextThemeWrapper: Context?
    ) {
        this.query = query
        // Reset here so a color from the previously bound item does not carry over to this one.
        highlightColor = -1

        // Update header based on item type
        val header = when (item) {
            is SearchItemModel.Content -> emToBold(item.title)
            is SearchItemModel.Chapter -> emToBold(item.content)
            is SearchItemModel.Note -> item.title
            else -> null
        }
        val isConcept = item is SearchItemModel.Content

        val content: CharSequence? = when (item) {
            is SearchItemModel.Content -> {
                // Highlight-type Content shows the highlighted passage tinted with its note color.
                // Otherwise the content strings are joined, each followed by two spaces: ["a",
                // "b"] gives "a  b  ".
                if (item.type.isNotEmpty() && item.type == "ContentHighlight") {
                    highlightColor = item.getNoteColor(item.color)
                    emToBold(item.highlight)
                } else if (item.content.isNotEmpty()) {
                    val builder = SpannableStringBuilder()
                    item.content.forEach { str
                        ->
                        builder.append(emToBold(str))
                        builder.append("  ")
                    }
                    builder
                } else {
                    ""
                }
            }
            is SearchItemModel.Note -> {
                emToBoldWithoutDecode(item.note)
            }
            is SearchItemModel.Glossary -> {
                emToBold(item.content)
            }
            else -> null
        }

        val pageNo = when(item){
            is SearchItemModel.Content -> item.pageNumber
            is SearchItemModel.Chapter -> item.pageUrn
            else -> null
        }

        // The type label is hidden for every item kind.
        contentTypeView.isGone = true

        // The text is assigned even when the view is hidden, so a blank or null header replaces
        // the previous item's text.
        if (header?.isNotBlank() == true) {
            headerView.text = header
            headerView.isVisible = true
        } else {
            headerView.text = header
            headerView.isGone = true
        }

        if (contentView != null) {
            if (content?.isNotBlank() == true) {
                contentView.text = content
                contentView.isVisible = true
            } else {
                contentView.text = content
                contentView.isGone = true
            }
            contentView.textHighlightColor = if (highlightColor == -1) 0 else highlightColor
        }

        if(isConcept) {
            contentView.maxLines = 2
            headerView.maxLines = 2

            val concept = item as SearchItemModel.Content

            // The count shown leaves out the item itself: maximumCount 5 shows 4. Any maximumCount
            // above 21 uses a separate string with the fixed value 20.
            moreResultsView.isVisible =
                concept.content.isNotEmpty() && concept.maximumCount > 1
            if (concept.content.isNotEmpty() && concept.maximumCount > 1) {
                if ((concept.maximumCount - 1) <= 20)
                    moreResultsView.text =
                        itemView.resources.getString(
                            R.string.a11y_search_affiliate_message_2,
                            concept.maximumCount - 1,
                            itemView.resources.getString(R.string.search_result_item_more_result)
                        )
                else {
                    moreResultsView.text =
                        itemView.resources.getString(
                            R.string.a11y_search_affiliate_message_3, 20,
                            itemView.resources.getString(R.string.search_result_item_more_result)
                        )

                }
            } else moreResultsView.text = ""

            //Show Page Number
            if (!concept.pageNo.isNullOrEmpty()) {
                // The page label is built only from concept.pageNo. It is hidden and emptied when
                // that value is null or empty.
                pageNoView.isVisible = true
                pageNoView.text = itemView.context.resources.getString(
                    R.string.a11y_affiliate_message,
                    itemView.context.resources.getString(R.string.search_filter_item_page),
                    concept.pageNo
                )

            } else {
                pageNoView.isGone = true
                pageNoView.text = ""


            }
        }
        else {
            // Restores the line limits and hides the extra lines the Content branch may have shown
            // on a recycled holder.
            contentView.maxLines = defaultContentMaxLines
            headerView.maxLines = defaultHeaderMaxLines
            moreResultsView.isGone = true
            pageNoView.isGone = true
        }

        // This is set after both texts, so screen readers read the header and body as one string
        // with no separator.
        rootContainer.contentDescription = "${headerView.text}${contentView.text}"

        // Without a theme context, the colors from the layout or the previous bind stay in place.
        contextThemeWrapper?.let {

            contentTypeView.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchSecondaryTextColor))
            headerView.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchSecondaryTextColor))
            contentView.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchDescriptionTextColor))
            pageView.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchSecondaryTextColor))
            moreResultsView.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchSecondaryTextColor))
            pageNoView.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchSecondaryTextColor))



        }
    }


    /**
     * Inflates without attaching to the parent, because RecyclerView attaches holders itself.
     */
    companion object SearchItemFactory {
        fun create(parent: ViewGroup): SearchItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_item, parent, false)
            return SearchItemViewHolder(view)
        }
    }
}
