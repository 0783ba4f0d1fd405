package cardstack

import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.practice.view.cardstackview.CardStackLayoutManager

/** Keeps the top card of the stack within the adapter's items when they change. */
class CardStackObserver(private val recyclerView: RecyclerView) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() = fit()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = fit()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        val manager = recyclerView.layoutManager as? CardStackLayoutManager ?: return
        // Cards removed before the top card move it up by as many places.
        if (positionStart < manager.getTopPosition()) {
            manager.setTopPosition(maxOf(positionStart, manager.getTopPosition() - itemCount))
        }
        fit()
    }

    private fun fit() {
        val manager = recyclerView.layoutManager as? CardStackLayoutManager ?: return
        val count = recyclerView.adapter?.itemCount ?: 0
        if (manager.getTopPosition() > count) manager.setTopPosition(count)
        manager.notifyStackChanged()
    }
}
