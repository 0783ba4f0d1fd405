/*
 * Binds an interactive search result. The title comes from interactiveMediaTitle, with a fixed
 * fallback label. The thumbnail is either a static placeholder drawable or a URL resolved through
 * an optional MediaRequestProvider and loaded with its headers. Tapping the thumbnail sends the
 * row and its group to a GroupProductListener, and a non-null context applies the themed secondary
 * text color to the title.
 */
package search.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchGroupProduct
import imageloading.loadImage
import search.ui.GroupProductListener
import search.ui.MediaRequestProvider
import search.ui.SearchViewUtils

/**
 * [SearchInteractiveViewHolder] is a view holder for interactive search results
 *
 */
class SearchInteractiveViewHolder(private val rootView: View) : SearchTextFormatter(rootView) {
    private val titleText: AppCompatTextView
    private val thumbnailImage: ImageView
    /**
     * Holds the query from the latest bind and is replaced on each call.
     */
    private var searchQuery: String = ""

    init {
        titleText = rootView.findViewById(R.id.title)
        thumbnailImage = rootView.findViewById(R.id.thumbnail)
    }

    fun bind(query: String, searchGroup: SearchGroupProduct, mediaCallback: MediaRequestProvider?, context: Context?, itemClickListener: GroupProductListener?): View {
        searchQuery = query
        val titleContent = searchGroup.product.interactiveMediaTitle().emphasizeQuery(query)
        // Tests the title after emphasizeQuery, and only an empty result falls back to the literal
        // "Interactive:" label.
        if (titleContent.isEmpty()) {
            titleText.text = emToBold("Interactive:")
        } else {
            titleText.text = emToBold(titleContent)
        }
        // Uses pageUrn, then pageNo, then an empty string as the page reference for URL
        // resolution.
        val pageUrn = searchGroup.product.source?.pageUrn ?: searchGroup.product.source?.pageNo ?: ""
        val path = searchGroup.product.source?.path
        // A null or empty path shows only the placeholder drawable, with no load request and no
        // header lookup.
        if (path.isNullOrEmpty()) {

            thumbnailImage.setImageResource(
                    R.drawable.bg_search_interactive_thumbnail
            )
        } else {
            // Falls back to the raw path when there is no callback or the callback returns null.
            val interactiveUrl = mediaCallback?.resolveMediaUrl(path, pageUrn) ?: path

            val headers = mediaCallback?.headers(interactiveUrl)
            thumbnailImage.loadImage(interactiveUrl, R.drawable.bg_search_interactive_thumbnail, requestHeaders = headers)
        }
        thumbnailImage.setOnClickListener({ view -> this.dispatchClick(itemClickListener, this, searchGroup, view) })
        // Uses searchSecondaryTextColor rather than the description color used by the figure row,
        // and is skipped when context is null.
        context?.run {
            titleText.setTextColor(
                    SearchViewUtils.resolveThemeColor(context, R.attr.searchSecondaryTextColor))
        }
        return rootView
    }

    /**
     * Reports viewHolder.rootView rather than the tapped thumbnail, so the listener gets the whole
     * row.
     */
    private fun dispatchClick(itemClickListener: GroupProductListener?, viewHolder: SearchInteractiveViewHolder, itemModel: SearchGroupProduct, view: View) {
        itemClickListener?.bindProduct(viewHolder.rootView, itemModel)
    }

    companion object Factory {
        fun create(parent: ViewGroup): SearchInteractiveViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.search_v3_view_search_item_interactive_no_carousel
                                    , parent, false)
            return SearchInteractiveViewHolder(view)
        }
    }
}
