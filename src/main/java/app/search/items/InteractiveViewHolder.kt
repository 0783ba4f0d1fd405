/*
 * Builds and fills the search result card for a SearchItemModel.Interactive, with a title, type
 * label, thumbnail and options button. The Factory picks a carousel or non-carousel layout, may
 * clip it to an outline and may force the thumbnail height in landscape. bindInteractive stores
 * the item and loads or replaces the thumbnail. It also sets accessibility and theme. A later tap
 * on the options button hands that stored item to overflowAction.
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
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole
import imageloading.loadImage
import search.ui.MediaRequestProvider
import search.ui.SearchViewUtils

class InteractiveViewHolder(
  v: View,
  private val overflowAction: ((View, View, SearchItemModel) -> Unit)?
) :
  SuggestionViewHolder(v), View.OnClickListener {

  /**
   * Declared above the fields it uses. This works because Kotlin runs all property initializers at
   * construction, before any bind call.
   */
  fun bindInteractive(item: SearchItemModel.Interactive?,
                      mediaCallback: MediaRequestProvider?,
                      contextThemeWrapper: Context?) {
    interactive = item
    titleView.text = emToBold(item?.title)
    // A null or empty src both show the placeholder drawable, so a recycled card does not keep its
    // last image. Otherwise the URL is resolved through the callback, falling back to the raw src.
    if (item?.src != null && item.src.isNotEmpty()) {
      thumbnail.let {
        val src = mediaCallback?.resolveMediaUrl(item.src, item.pageUrn) ?: item.src
        thumbnail.loadImage(src, placeHolderRes = R.drawable.bg_search_interactive_thumbnail, requestHeaders = mediaCallback?.headers(src))
      }
    } else {
      thumbnail.setImageResource(R.drawable.bg_search_interactive_thumbnail)
    }
    cardContainer.apply {
      contentDescription =
        "${itemView.context.getString(R.string.ally_search_interactive_view)} ${item?.title}"
      cardContainer.setA11yButtonRole()
    }
    // Without a theme context, backgrounds and colors stay as the layout or the last binding set
    // them.
    contextThemeWrapper?.let {
      parentBackground.background =
        (SearchViewUtils.getDrawable(it, R.drawable.ic_search_item_card_bg))
      typeView.setTextColor(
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

  /**
   * Set only by bindInteractive. onClick ignores taps while it is null.
   */
  private var interactive: SearchItemModel.Interactive? = null

  private val typeView: AppCompatTextView = v.findViewById(R.id.itemType)

  private val parentBackground: LinearLayout = v.findViewById(R.id.parentBG)

  private val titleView: AppCompatTextView = v.findViewById(R.id.title)

  private val thumbnail: ImageView = v.findViewById(R.id.thumbnail)

  /**
   * Looked up by the same id as parentBackground, so both fields refer to one view, and the
   * content description and card background land on it.
   */
  private val cardContainer: LinearLayout = v.findViewById(R.id.parentBG)

  private val optionsButton = v.findViewById<AppCompatImageView>(R.id.options).apply {
    setOnClickListener(this@InteractiveViewHolder)
  }

  /**
   * Passes the options button first, then the card, then the bound item.
   */
  override fun onClick(v: View) {
    interactive?.let { interactive ->
      overflowAction?.invoke(optionsButton, itemView, interactive)
    }
  }

  companion object Factory {
    fun create(parent: ViewGroup,
                isCarouselItem: Boolean = false,
                outlineProvider: ViewOutlineProvider? = null,
                overflowAction: ((View, View, SearchItemModel) -> Unit)? = null): InteractiveViewHolder {
      val layoutId =
        if (isCarouselItem) R.layout.view_search_item_interactive else R.layout.view_search_item_interactive_no_carousel
      val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false).apply {
        outlineProvider?.let {
          this.outlineProvider = it
          clipToOutline = true
        }
      }
      // Outside the carousel in landscape, the thumbnail gets its minimum height
      if (parent.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isCarouselItem && !SearchViewUtils.searchActive) {
        // This runs only in landscape, outside a carousel, and while SearchViewUtils.searchActive
        // is false. getDimension gives pixels and toInt truncates, so 96.5 becomes 96.
        val parameters: ViewGroup.LayoutParams = v.findViewById<AppCompatImageView>(R.id.thumbnail).getLayoutParams()
        parameters.height = parent.context.resources.getDimension(R.dimen.search_item_thumbnail_min_height).toInt()
        v.findViewById<AppCompatImageView>(R.id.thumbnail).setLayoutParams(parameters)
      }

      return InteractiveViewHolder(v, overflowAction)
    }
  }

}
