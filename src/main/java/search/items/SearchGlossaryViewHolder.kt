/*
 * Renders a glossary hit as a term header above its definition. Both values default to empty and
 * pass through emphasizeQuery and emToBold. When a context is given, bind also applies the themed
 * description color and the theme's selectable background to the row. The final header and
 * definition texts are joined to form the container's content description; no click handling is
 * set here.
 */
package search.items

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchGroupProduct
import com.dratetia.ada.search2.ui.HighlightTextView
import search.ui.SearchViewUtils

/**
 * [SearchGlossaryViewHolder] is a view holder for glossary search results
 *
 */
class SearchGlossaryViewHolder(private val rootView: View) : SearchTextFormatter(rootView) {
    private val rootContainer: LinearLayout
    private val contentTypeText: AppCompatTextView
    private val headerText: AppCompatTextView
    private val contentText: HighlightTextView
    private val pageText: AppCompatTextView
    private val moreResultsText: AppCompatTextView
    private val pageNoText: AppCompatTextView
    /**
     * Holds the query from the latest bind and is overwritten on every call.
     */
    private var searchQuery: String = ""

    init {
        rootContainer = rootView.findViewById(R.id.root_container)
        contentTypeText = rootView.findViewById(R.id.contentTypeText)
        headerText = rootView.findViewById(R.id.headerText)
        contentText = rootView.findViewById(R.id.contentText)
        pageText = rootView.findViewById(R.id.pageText)
        pageNoText = rootView.findViewById(R.id.pageNoText)
        moreResultsText = rootView.findViewById(R.id.moreResultsText)
    }

    fun bind(query:String, searchGroup: SearchGroupProduct, context: Context?): View{
        searchQuery = query
        val term : String = searchGroup.product.source?.term ?: ""
        val definition : String = searchGroup.product.source?.definition ?: ""
        term.emphasizeQuery(searchQuery)
        definition.emphasizeQuery(searchQuery)
        // The content-type label is hidden for every glossary row.
        contentTypeText.visibility = View.GONE
        headerText.text = emToBold(term.emphasizeQuery(searchQuery))
        contentText.text = emToBold(definition.emphasizeQuery(searchQuery))
        context?.run {
            contentText.setTextColor(SearchViewUtils.resolveThemeColor(context,R.attr.searchDescriptionTextColor))
            // With resolveRefs set to true, resolveAttribute follows theme references, so
            // outValue.resourceId names the drawable behind the platform's selectable item
            // background.
            val outValue = TypedValue()
            theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            rootView.setBackgroundResource(outValue.resourceId)
        }
        // Reads back the already formatted text, so the description holds the characters of the
        // bolded output rather than the raw source strings.
        val headerContent = headerText.text
        val textContent = contentText.text
        // The two texts are joined with no separator: header "Atom" and definition "Smallest unit"
        // give "AtomSmallest unit".
        rootContainer.contentDescription = "$headerContent$textContent"
        return rootView
    }

    companion object Factory {
        fun create(parent: ViewGroup): SearchGlossaryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.search_v3_view_search_glossary_item, parent, false)
            return SearchGlossaryViewHolder(view)
        }
    }
}
