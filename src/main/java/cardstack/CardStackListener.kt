package cardstack

import android.view.View

/** Told about the cards of the stack: drags, swipes, cancelled drags, blocked swipes and item taps. */
interface CardStackListener {
    fun onCardDragged(direction: Direction?, ratio: Float)

    fun onCardSwiped(direction: Direction?)

    fun onCardCanceled()

    fun onCardSwipeAttemptBlocked()

    fun onItemClick(view: View?, position: Int)

    fun onItemLongClick(view: View?, position: Int)

    fun onStackChanged()

    fun onStackEmpty()
}
