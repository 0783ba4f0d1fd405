/*
 * Shows study cards in a vertical RecyclerView and asks the listener for more cards once the last
 * row scrolls into view. bind must run first, because it sets the lateinit fields that
 * updateCards, setDeleteStatus and getDeleteStatus read. The adapter holds the same list object as
 * cardList, so updateCards refills that list in place and then notifies the adapter. The
 * loadMorePending flag, shared by the scroll listener and requestLoadMore, keeps only one load
 * request waiting at a time.
 */
package com.dratetia.study.viewall.ui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.study.model.DeckType2
import app.study.model.FeedbackState
import app.study.model.ViewAllCard
import com.dratetia.study.viewall.R
import viewall.adapter.ViewAllCardAdapter

class ViewAllCardListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var viewAllRecycleView: RecyclerView
    private var listener: ViewAllCardAdapter.Callback2? = null
    private lateinit var cardList: ArrayList<ViewAllCard>
    private lateinit var viewAllCardItemAdapter: ViewAllCardAdapter
    private var loadMorePending = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_view_all_card_list, this)
    }

    fun bind(
        viewAllList: ArrayList<ViewAllCard>,
        hideCardCreateView: Boolean,
        feedbackStateMap: HashMap<String, FeedbackState>,
        listener: ViewAllCardAdapter.Callback2,
    ) {
        // No copy is made, so the caller's list itself gets any extra card and becomes cardList.
        val viewAllListWithCreateView = viewAllList
        // When hideCardCreateView is true, one placeholder card with empty strings and the custom
        // deck type is appended as the last row.
        if (hideCardCreateView) viewAllListWithCreateView.add(
            ViewAllCard("", "", "", DeckType2.CUSTOM.cardType, null, null, null, null, false, true)
        )
        cardList = viewAllListWithCreateView
        this.listener = listener
        val viewAllCardList: RecyclerView = findViewById(R.id.viewAllCardList)
        viewAllRecycleView = viewAllCardList
        viewAllCardList.apply {
            setHasFixedSize(true)
            viewAllCardItemAdapter =
                ViewAllCardAdapter(cardList, listener, feedbackStateMap)
            adapter = viewAllCardItemAdapter
            layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false
            )
        }

        viewAllRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (loadMorePending || layoutManager == null) return
                // Fires once the last row is visible; for example, with 10 entries it fires when
                // position 9 shows, and the count includes any appended placeholder.
                if (layoutManager.findLastVisibleItemPosition() == (cardList.size - 1)) requestLoadMore()
            }
        })
    }

    fun updateCards(
        viewAllList: ArrayList<ViewAllCard>,
        showCardCreateView: Boolean,
        feedbackStateMap: HashMap<String, FeedbackState>,
    ) {
        val viewAllListWithCreateView = viewAllList
        if (showCardCreateView) viewAllListWithCreateView.add(
            ViewAllCard("", "", "", DeckType2.CUSTOM.cardType, null, null, null, null, false, true)
        )
        cardList.clear()
        // Each card whose cardId has an entry in feedbackStateMap is copied with that state, and
        // any other card passes through unchanged.
        cardList.addAll(viewAllListWithCreateView.map {
            feedbackStateMap.get(it.cardId)?.let { f -> it.copy(feedbackState = f) } ?: it
        })
        // A full refresh is used because the whole list was cleared and refilled rather than
        // changed item by item.
        viewAllRecycleView.adapter?.notifyDataSetChanged()
    }

    fun setDeleteStatus(deleteStatus: Boolean) {
        viewAllCardItemAdapter.setDeleteStatus(deleteStatus)
    }

    fun getDeleteStatus() = viewAllCardItemAdapter.getDeleteStatus()

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    // Blocks further load-more requests until the delayed callback has run
    private fun requestLoadMore() {
        loadMorePending = true
        // Runs on the main thread after 200 ms, and the flag is cleared only after onLoadMore
        // returns.
        Handler(Looper.getMainLooper()).postDelayed({
            listener?.onLoadMore()
            loadMorePending = false
        }, 200L)
    }
}
