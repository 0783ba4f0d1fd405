/*
 * Fills a flashcard search row in one of two layouts, chosen by the group's type. A "deck" group
 * shows only its deck title. Any other type shows the card's deck title plus its question and
 * answer, each hidden when empty. Every shown text gets a trailing space and is then passed
 * through highlightQuery and emToBoldWithoutDecode. Taps on parentLayout forward the row and its
 * group to a GroupProductListener.
 */
package search.items

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.search.items.SuggestionViewHolder
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchGroupProduct
import search.ui.GroupProductListener

/**
 * [SearchFlashcardViewHolder] is a view holder for flashcard search results
 *
 */
class SearchFlashcardViewHolder(private val rootView: View) : SuggestionViewHolder(rootView) {
    private val deckTitle: AppCompatTextView
    private val cardFrontText: AppCompatTextView
    private val cardBackText: AppCompatTextView
    private val parentLayout: RelativeLayout
    private val typeText: TextView

    init {
        deckTitle = rootView.findViewById(R.id.deck_title)
        cardFrontText = rootView.findViewById(R.id.card_front)
        cardBackText = rootView.findViewById(R.id.card_back)
        typeText = rootView.findViewById(R.id.typeText)
        parentLayout = rootView.findViewById(R.id.parentLayout)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bind(searchQuery: String, searchGroup: SearchGroupProduct, context: Context?, itemClickListener: GroupProductListener? ): View {
        // This is an exact, case-sensitive match: only the string "deck" takes this branch, and a
        // null or any other type falls to the card branch.
        if (searchGroup.type == "deck") {
            // The safe-call chain yields null when any link is missing, and null == false is
            // false, so the title is set only for a non-empty string. Otherwise deckTitle is left
            // as it is.
            if (searchGroup.product?.source?.deckTitle?.isNullOrEmpty() == false) {
                // A space is appended before highlighting, so a title of "Biology" is passed on as
                // "Biology ".
                deckTitle.text = emToBoldWithoutDecode((searchGroup.product?.source?.deckTitle + " ").highlightQuery(searchQuery))
            }
            // Both card faces are hidden here because an earlier bind through the card branch may
            // have made them visible.
            cardFrontText.visibility = View.GONE
            cardBackText.visibility = View.GONE
        } else {
            if (searchGroup.product?.source?.cardsDeckTitle?.isNullOrEmpty() == false) {
                deckTitle.text = emToBoldWithoutDecode((searchGroup.product?.source?.cardsDeckTitle + " ").highlightQuery(searchQuery))
            }
            // Visibility is set on both sides of each check, so a reused row never keeps a
            // question or answer from an earlier card.
            if (searchGroup.product?.source?.questionText?.isNotEmpty() == true) {
                cardFrontText.text = emToBoldWithoutDecode((searchGroup.product?.source?.questionText + " ").highlightQuery(searchQuery))
                cardFrontText.visibility = View.VISIBLE
            } else {
                cardFrontText.visibility = View.GONE
            }
            if (searchGroup.product?.source?.answerText?.isNotEmpty() == true) {
                cardBackText.text = emToBoldWithoutDecode((searchGroup.product?.source?.answerText + " ").highlightQuery(searchQuery))
                cardBackText.visibility = View.VISIBLE
            } else {
                cardBackText.visibility = View.GONE
            }
        }
        parentLayout.setOnClickListener({ view -> this.dispatchClick(itemClickListener,this, searchGroup, view)})
        return rootView
    }

    /**
     * Passes viewHolder.rootView instead of the tapped parentLayout, so the listener gets the
     * whole row along with its group.
     */
    private fun dispatchClick(itemClickListener: GroupProductListener?, viewHolder: SearchFlashcardViewHolder, itemModel: SearchGroupProduct, view: View) {
        itemClickListener?.bindProduct(viewHolder.rootView, itemModel)
    }

    companion object Factory {
        fun create(parent: ViewGroup, outlineProvider: ViewOutlineProvider? = null): SearchFlashcardViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.search_v3_view_search_item_flashcard, parent, false)
            return SearchFlashcardViewHolder(view)
        }
    }
}
