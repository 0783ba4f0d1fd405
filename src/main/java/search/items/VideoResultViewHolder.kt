/*
 * Fills a video search result row. The title gets the query emphasis formatting. The thumbnail is
 * loaded from the source path, which an optional media callback may rewrite and supply headers
 * for, and a tap on it reports the product to an optional listener. Colours and the overlay icon
 * come from an optional themed context. Rows are built by create and then filled by bind.
 */
package search.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchGroupProduct
import imageloading.loadImage
import search.ui.GroupProductListener
import search.ui.MediaRequestProvider
import search.ui.SearchViewUtils

class VideoResultViewHolder(private val v: View) : SearchTextFormatter(v) {
    private val titleView: AppCompatTextView = v.findViewById(R.id.title)
    private val overlayView: AppCompatImageView = v.findViewById(R.id.overlay)
    private val thumbnailView: ImageView = v.findViewById(R.id.thumbnail)
    private var query = ""

    fun bind(
        query: String,
        searchGroupProduct: SearchGroupProduct,
        contextThemeWrapper: Context?,
        mediaCallback: MediaRequestProvider?,
        itemClickListener: GroupProductListener?
    ): View {
        this.query = query
        searchGroupProduct.product.run {
            titleView.text = emToBold(mediaTitle()
                .emphasizeQuery(query))

            // Prefers the source's image path, then its plain path; with no source the path is
            // empty.
            val unquotedPath = source?.imagePath ?: source?.path ?: ""
            val pageUrl = source?.pageUrl ?: ""
            // Without a callback, or when it resolves nothing, the unresolved path is loaded as
            // is.
            val imagePath = mediaCallback?.resolveMediaUrl(unquotedPath, pageUrl) ?: unquotedPath
            // Headers are looked up for the resolved path, so this must follow the resolution;
            // with no callback they are null.
            val headers = mediaCallback?.headers(imagePath)

            thumbnailView.loadImage(
                imagePath,
                R.drawable.bg_search_interactive_thumbnail,
                requestHeaders = headers
            )
            thumbnailView.contentDescription = v.context.getString(R.string.ally_search_videoview)
            // The whole row view is passed along with the product; a null listener makes the tap
            // do nothing.
            thumbnailView.setOnClickListener {
                itemClickListener?.bindProduct(v, searchGroupProduct)
            }
        }

        // Skipped when no themed context is given, leaving the layout's own title colour and
        // overlay.
        contextThemeWrapper?.apply {
            with(SearchViewUtils) {
                titleView.setTextColor(resolveThemeColor(this@apply, R.attr.searchSecondaryTextColor))
                overlayView.setImageDrawable(getDrawable(this@apply, R.drawable.ic_video_overlay_80dp))
            }
        }
        return v
    }

    companion object {
        /**
         * Inflates without attaching; the parent only supplies layout parameters, and the list
         * attaches the view itself.
         */
        fun create(parent: ViewGroup): VideoResultViewHolder {
            return VideoResultViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.search_v3_view_search_item_video_no_carousel,
                    parent,
                    false
                )
            )
        }
    }
}
