package cardstack

import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.practice.view.cardstackview.CardStackLayoutManager

/**
 * Ends a drag of the top card: when the user lets go, the card leaves the stack if it was dragged past
 * the swipe threshold in an allowed direction, and goes back otherwise.
 */
class CardStackHelper : RecyclerView.OnScrollListener() {

    fun attach(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(this)
        recyclerView.addOnScrollListener(this)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val manager = recyclerView.layoutManager as? CardStackLayoutManager ?: return
        manager.settle()
    }
}
