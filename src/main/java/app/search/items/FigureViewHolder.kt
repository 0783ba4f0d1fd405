/*
 * Builds and fills the search result card for a SearchItemModel.Figure. The Factory inflates a
 * carousel or non-carousel layout, may clip it to an outline, and may force the thumbnail height.
 * The holder then looks up its child views once. bindFigure must run for an item before its
 * options button does anything, because it stores the item that onClick later hands, with two
 * views, to overflowAction.
 */
package app.search.items

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import imageloading.loadImage
import search.ui.MediaRequestProvider
import search.ui.SearchViewUtils

class FigureViewHolder(
  v: View,
  private val overflowAction: ((View, View, SearchItemModel) -> Unit)?
) :
  SuggestionViewHolder(v), View.OnClickListener {

  /**
   * Last item given to bindFigure. It is null before the first bind or after binding null, and
   * then onClick does nothing.
   */
  private var figure: SearchItemModel.Figure? = null

  private val captionView: TextView = v.findViewById(R.id.imageCaption)

  private val parentBackground: LinearLayout = v.findViewById(R.id.figure_parent_bg)

  private val titleView: AppCompatTextView = v.findViewById(R.id.title)

  private val thumbnail: ImageView = v.findViewById(R.id.thumbnail)

  /**
   * Only the options button gets this holder as its click listener, so onClick runs for that
   * button alone and not for taps elsewhere on the card.
   */
  private val optionsButton = v.findViewById<AppCompatImageView>(R.id.options).apply {
    setOnClickListener(this@FigureViewHolder)
  }

  override fun onClick(v: View) {
    figure?.let { figure ->
      overflowAction?.invoke(optionsButton, itemView, figure)
    }
  }

  fun bindFigure(item: SearchItemModel.Figure?,
                  mediaCallback: MediaRequestProvider?,
                  contextThemeWrapper: Context?) {
    figure = item
    titleView.text = emToBold(item?.title)
    if (item?.src != null) {
      // A missing callback, or a null result from resolveMediaUrl, falls back to the raw src.
      // Headers are requested for the final URL, so a rewritten URL gets headers matching that
      // rewritten address.
      val src = mediaCallback?.resolveMediaUrl(item.src, item.pageUrl) ?: item.src
      thumbnail.loadImage(src, placeHolderRes = R.drawable.bg_search_interactive_thumbnail, requestHeaders = mediaCallback?.headers(src))
    } else {
      // Make sure we don't leave the last image displayed if this item is recycled.
      thumbnail.setImageDrawable(null)
    }
    thumbnail.contentDescription = itemView.context.getString(R.string.ally_search_imageview)

    // With a null theme context nothing below runs, so the background and colors stay as the
    // layout, or the previous binding of a recycled view, left them.
    contextThemeWrapper?.let {
      parentBackground.background =
        SearchViewUtils.getDrawable(it, R.drawable.ic_search_item_card_bg)
      captionView.setTextColor(
        SearchViewUtils.resolveThemeColor(
          it,
          R.attr.searchSecondaryTextColor
        )
      )
      titleView.setTextColor(
        SearchViewUtils.resolveThemeColor(
          it,
          R.attr.searchDescriptionTextColor
        )
      )
      val typedValue = TypedValue()
      contextThemeWrapper.theme.resolveAttribute(
        android.R.attr.selectableItemBackground,
        typedValue,
        true
      )
      optionsButton.setBackgroundResource(typedValue.resourceId)

    }
  }

  companion object Factory {
    fun create(parent: ViewGroup,
                isCarouselItem: Boolean = false,
                outlineProvider: ViewOutlineProvider? = null,
                overflowAction: ((View, View, SearchItemModel) -> Unit)? = null): FigureViewHolder {
      val layoutId =
        if (isCarouselItem) R.layout.view_search_item_figure else R.layout.view_search_item_figure_no_carousel
      val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false).apply {
        outlineProvider?.let {
          this.outlineProvider = it
          clipToOutline = true
        }
      }
      // Outside the carousel in landscape, the thumbnail gets its minimum height
      if (parent.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isCarouselItem && !SearchViewUtils.searchActive) {
        val parameters: ViewGroup.LayoutParams = v.findViewById<AppCompatImageView>(R.id.thumbnail).getLayoutParams()
        // getDimension returns pixels as a float and toInt truncates, so 120.7px becomes a 120px
        // height. The params are set back on the view so the change applies.
        parameters.height = parent.context.resources.getDimension(R.dimen.search_item_thumbnail_min_height).toInt()
        v.findViewById<AppCompatImageView>(R.id.thumbnail).setLayoutParams(parameters)
      }

      return FigureViewHolder(v, overflowAction)
    }
  }

}
