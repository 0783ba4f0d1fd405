/*
 * Feeds a RecyclerView from a fixed list of practice cards, building each card view in code rather
 * than from a layout. getItemViewType picks the kind from the card's format, onCreateViewHolder
 * builds the matching view, and onBindViewHolder fills it by checking the view's runtime class, so
 * the type-to-view mapping in the first two must agree with the checks in the third. One listener
 * object serves both kinds, which is why L is bound to both listener interfaces.
 */
package adapter

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.practice.PracticeCard
import app.ui.mcq.McqCardView2
import com.dratetia.study.practice.view.flashcard.FlashcardView

/**
 * The cards of the practice stack: a multiple-choice card (cardFormat MULTIPLE_CHOICE, any case) gets
 * the MCQ view, every other card a flashcard at cardHeightRatio of the screen height.
 */
class CardStackAdapter<L>(
    private val context: Context,
    private val cards: List<PracticeCard>,
    private val showButtons: Boolean,
    private val showFeedback: Boolean,
    private val enableTapToFlip: Boolean,
    private val cardHeightRatio: Double,
    private val listener: L
) : RecyclerView.Adapter<CardStackAdapter.CardHolder>()
        where L : FlashcardView.FlashcardListener, L : McqCardView2.McqCardListener {

    class CardHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = cards.size

    /**
     * The check ignores case, so a format such as "Multiple_Choice" also gets the MCQ view; any
     * other value, however spelled, falls to the flashcard.
     */
    override fun getItemViewType(position: Int) =
        if (cards[position].cardFormat.equals(MULTIPLE_CHOICE, ignoreCase = true)) TYPE_MCQ else TYPE_FLASHCARD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        val view = if (viewType == TYPE_MCQ) McqCardView2(context) else FlashcardView(context)
        view.layoutParams = RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        return CardHolder(view)
    }

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val card = cards[position]
        when (val view = holder.itemView) {
            is McqCardView2 -> {
                view.bindQuestion(card, showFeedback)
                view.setListener(listener)
            }
            is FlashcardView -> {
                // The height comes from the whole device display, not from the parent
                // RecyclerView: a 2000-pixel screen with ratio 0.6 gives a 1200-pixel card, and
                // toInt drops any fraction.
                val screenHeight = Resources.getSystem().displayMetrics.heightPixels
                view.bindCard(card, (screenHeight * cardHeightRatio).toInt(), showButtons, showFeedback, enableTapToFlip, listener)
            }
        }
    }

    private companion object {
        const val MULTIPLE_CHOICE = "MULTIPLE_CHOICE"
        const val TYPE_FLASHCARD = 0
        const val TYPE_MCQ = 1
    }
}
