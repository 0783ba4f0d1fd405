/*
 * Turns a page result into one line of text in a single TextView. bind marks the query inside the
 * page number and title with <em> tags, builds the line and passes it through the inherited
 * emToBold.
 */
package search.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchGroupProduct

class SearchPageViewHolder(
    v: AppCompatTextView
) : SearchTextFormatter(v)  {

    private val pageTextView: AppCompatTextView = v
    private var query: String = ""

    companion object Factory {
        fun create(parent: ViewGroup): SearchPageViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(
                R.layout.search_v3_view_search_item_page,
                parent,
                false
            ) as AppCompatTextView
            return SearchPageViewHolder(v)
        }
    }

    fun bind(
        query: String,
        searchGroupProduct: SearchGroupProduct,
        contextThemeWrapper: Context?
    ) : View {
        this.query = query
        val src = searchGroupProduct.product.source
        // A missing source or title becomes "", so the replace below has a string to work on.
        var pageTitleRaw = src?.pageTitle
        if (pageTitleRaw == null) {
            pageTitleRaw = ""
        }
        // the query is wrapped in <em></em> tags, which emToBold() below turns into styling
        val pageTitle = pageTitleRaw.replace(query, "<em>$query</em>")
        // The pageNo string is preferred. The fallback stringifies pageNumber, so a null source
        // gives the literal text "null" and pageNo is never null.
        var pageNo = src?.pageNo
        if (pageNo == null) {
            pageNo = src?.pageNumber.toString()
        }
        // An exact match uses the formatted string resource. Otherwise the query is tagged inside
        // the number: query "2" and page "12" give "Page 1<em>2</em> : title".
        val pageNoText = if (pageNo.length > 0 && pageNo == query) {
            pageTextView.context.getString(R.string.search_result_pageNumber, pageNo,pageTitle )
        } else {
            "Page ${pageNo.replace(query, "<em>$query</em>")} : $pageTitle"
        }
        pageTextView.text = emToBold(pageNoText)
        return pageTextView
    }
}
