/*
 * Inflates and fills the search card for a SearchItemModel.Flashcard, showing a deck title and
 * optional front and back texts. Factory.create builds the view and may clip it to an outline.
 * bindFlashcard then sets the texts, visibility and accessibility, and applies colors when given a
 * theme context.
 */
package app.search.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole
import search.ui.SearchViewUtils

class FlashcardViewHolder(v: View) : SuggestionViewHolder(v) {

  private val deckTitle: AppCompatTextView = v.findViewById(R.id.deck_title)

  private val cardFront: AppCompatTextView = v.findViewById(R.id.card_front)

  private val cardBack: AppCompatTextView = v.findViewById(R.id.card_back)

  private val parentLayout: LinearLayout = v.findViewById(R.id.parentLayout)

  fun bindFlashcard(item: SearchItemModel.Flashcard?, contextThemeWrapper: Context?) {
    // An empty or missing deck title clears the text but leaves the view visible, unlike the front
    // and back, which are hidden with GONE.
    if (item?.deckTitle != null && item.deckTitle.isNotEmpty()) {
      deckTitle.text = emToBold("${item.deckTitle} ")
    } else {
      deckTitle.text = ""
    }

    // A trailing space is added before emToBold. When this side is hidden, old text from a
    // recycled view remains but is not shown.
    if (item?.cardFront != null && item.cardFront.isNotEmpty()) {
      cardFront.text = emToBold("${item.cardFront} ")
      cardFront.visibility = View.VISIBLE
    } else {
      cardFront.visibility = View.GONE
    }
    if (item?.cardBack != null && item.cardBack.isNotEmpty()) {
      cardBack.text = emToBold("${item.cardBack} ")
      cardBack.visibility = View.VISIBLE
    } else {
      cardBack.visibility = View.GONE
    }
    parentLayout.apply {
      // Null parts become empty strings. For example, deck "Bio" with no front and back "Cell"
      // gives the label followed by " Bio  Cell", with a double space.
      contentDescription = "${itemView.context.getString(R.string.ally_search_flashcard_view)} ${item?.deckTitle.orEmpty()} ${item?.cardFront.orEmpty()} ${item?.cardBack.orEmpty()}"
      parentLayout.setA11yButtonRole()
    }
    // All three texts use the same searchDescriptionTextColor attribute. Without a theme context,
    // the layout colors remain.
    contextThemeWrapper?.let {
      parentLayout.background =
        SearchViewUtils.getDrawable(it, R.drawable.ic_search_item_card_bg)
      deckTitle.setTextColor(
        SearchViewUtils.resolveThemeColor(
          it,
          R.attr.searchDescriptionTextColor
        )
      )
      cardFront.setTextColor(
        SearchViewUtils.resolveThemeColor(
          it,
          R.attr.searchDescriptionTextColor
        )
      )
      cardBack.setTextColor(
        SearchViewUtils.resolveThemeColor(
          it,
          R.attr.searchDescriptionTextColor
        )
      )
    }
  }

  companion object Factory {
    fun create(parent: ViewGroup, outlineProvider: ViewOutlineProvider? = null): FlashcardViewHolder {
      val v =
        LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_flashcard, parent, false)
      if (outlineProvider != null) {
        v.outlineProvider = (outlineProvider)
        v.clipToOutline = true
      }
      return FlashcardViewHolder(v)
    }
  }
}
