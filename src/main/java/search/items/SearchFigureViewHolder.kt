/*
 * Binds a figure search result into an inflated row. The title is the product's media title passed
 * through emphasizeQuery and then emToBold. The thumbnail URL can be rewritten by an optional
 * MediaRequestProvider and is then loaded with that provider's headers. Tapping the thumbnail
 * forwards the whole row and its SearchGroupProduct to a GroupProductListener. Build the holder
 * with Factory.create, then call bind for each item it shows.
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
import com.dratetia.ada.search2.model.SearchItemModel
import imageloading.loadImage
import search.ui.GroupProductListener
import search.ui.MediaRequestProvider
import search.ui.SearchViewUtils

/**
 * [SearchFigureViewHolder] is a view holder for figure search results
 *
 */
class SearchFigureViewHolder(private val rootView: View) : SearchTextFormatter(rootView) {
    private val titleText: AppCompatTextView
    private val thumbnailImage: ImageView

    init {
        titleText = rootView.findViewById(R.id.title)
        thumbnailImage = rootView.findViewById(R.id.thumbnail)
    }

    /**
     * Returns rootView so the caller gets the bound row directly. A null context leaves the title
     * color unchanged, and a null itemClickListener makes taps do nothing.
     */
    fun bind(query: String, searchGroup: SearchGroupProduct, mediaCallback: MediaRequestProvider?, context: Context?, itemClickListener: GroupProductListener?): View {
        val titleContent = searchGroup.product.mediaTitle().emphasizeQuery(query)
        titleText.text = emToBold(titleContent)
        // now load the images
        val imagePath = searchGroup.product.source?.imagePath ?: searchGroup.product.source?.path ?: ""
        val pageUrl = searchGroup.product.source?.pageUrl ?: ""
        // Falls back to the raw imagePath when there is no callback or the callback returns null.
        val imageUrl = mediaCallback?.resolveMediaUrl(imagePath, pageUrl) ?: imagePath
        // Headers are requested for the final resolved URL rather than the raw path, so they match
        // the request loadImage actually makes.
        val headers = mediaCallback?.headers(imageUrl)
        thumbnailImage.loadImage(imageUrl, R.drawable.bg_search_interactive_thumbnail, requestHeaders = headers)
        thumbnailImage.contentDescription = rootView.context.getString(R.string.ally_search_imageview)
        thumbnailImage.setOnClickListener({ view -> this.dispatchClick(itemClickListener, this, searchGroup, view) })
        context?.run {
            titleText.setTextColor(
                    SearchViewUtils.resolveThemeColor(context, R.attr.searchDescriptionTextColor))
        }
        return rootView
    }

    /**
     * Reports viewHolder.rootView rather than the tapped view, so the listener receives the whole
     * row and not just the thumbnail.
     */
    private fun dispatchClick(itemClickListener: GroupProductListener?, viewHolder: SearchFigureViewHolder, itemModel: SearchGroupProduct, view: View) {
        itemClickListener?.bindProduct(viewHolder.rootView, itemModel)
    }

    companion object Factory {
        fun create(parent: ViewGroup,
                   audioClickCallback:  Function3<in View, in View, in SearchItemModel, Unit>? = null): SearchFigureViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.search_v3_view_search_item_figure_no_carousel
                    , parent, false)
            return SearchFigureViewHolder(view)
        }
    }
}
