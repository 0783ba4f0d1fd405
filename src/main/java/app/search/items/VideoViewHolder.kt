/*
 * Binds one video search result to its row. bindVideo stores the item, sets its title through
 * emToBold, loads the thumbnail and applies the theme colour. A click on the options button hands
 * the stored item to overflowAction. create inflates the row unattached and clips it to an outline
 * when one is given.
 */
package app.search.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import imageloading.loadImage
import search.ui.MediaRequestProvider
import search.ui.SearchViewUtils

/**
 * A video hit's row (of SearchResultsAdapter and SearchResultAdapter):
 * the title, the thumbnail through the media callback and the options button for overflowAction.
 */
class VideoViewHolder(v: View, private val overflowAction: ((View, View, SearchItemModel) -> Unit)?) :
  SuggestionViewHolder(v), View.OnClickListener {

  /**
   * The item last bound; while it is null, clicks on the options button do nothing.
   */
  private var video: SearchItemModel.Video? = null
  private val titleView: AppCompatTextView = v.findViewById(R.id.title)
  private val thumbnail: ImageView = v.findViewById(R.id.thumbnail)
  private val optionsButton = v.findViewById<AppCompatImageView>(R.id.options).apply {
    setOnClickListener(this@VideoViewHolder)
  }

  override fun onClick(v: View) {
    // Passes the options button first and the whole row second, together with the bound item.
    video?.let { overflowAction?.invoke(optionsButton, itemView, it) }
  }

  fun bindVideo(item: SearchItemModel.Video?, mediaCallback: MediaRequestProvider?, contextThemeWrapper: Context?) {
    video = item
    titleView.text = emToBold(item?.title)
    if (item != null) {
      // Uses the callback's resolved URL when there is one, otherwise the item's raw thumbnail
      // source; the request headers below are asked for that same URL.
      val src = mediaCallback?.resolveMediaUrl(item.thumbnailSrc, item.pageUrl) ?: item.thumbnailSrc
      thumbnail.loadImage(src, placeHolderRes = R.drawable.bg_search_interactive_thumbnail, requestHeaders = mediaCallback?.headers(src))
    } else {
      // Clears the old image so a reused row shows no thumbnail of an earlier item.
      thumbnail.setImageDrawable(null)
    }
    thumbnail.contentDescription = itemView.context.getString(R.string.ally_search_videoview)
    // Without a theme wrapper the title keeps whatever colour it already had.
    contextThemeWrapper?.let {
      titleView.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchDescriptionTextColor))
    }
  }

  companion object Factory {
    fun create(parent: ViewGroup, outlineProvider: ViewOutlineProvider? = null,
               overflowAction: ((View, View, SearchItemModel) -> Unit)? = null): VideoViewHolder {
      val v = LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_video_no_carousel, parent, false).apply {
        outlineProvider?.let {
          this.outlineProvider = it
          clipToOutline = true
        }
      }
      return VideoViewHolder(v, overflowAction)
    }
  }
}
