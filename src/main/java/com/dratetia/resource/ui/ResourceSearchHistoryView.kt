/*
 * Lists search history in a RecyclerView backed by SearchResultAdapter. Clicking a row reads its
 * title text and hands it to onItemClick, and the adapter's clear action is forwarded to
 * onClearClick. Item animations are set to zero duration, so list changes appear at once.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.resource.R
import resource.search.SearchResultAdapter

class ResourceSearchHistoryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    /**
     * Built lazily, and first created in init when it is set on the RecyclerView. The clear lambda
     * reads onClearClick when it runs, so a callback assigned later still takes effect.
     */
    private val historyAdapter: SearchResultAdapter by lazy {
        SearchResultAdapter(
            itemClickListener = ::onHistoryItemClick, clearHistoryAction = { onClearClick?.invoke() }).apply {
            // With stable ids, the adapter's getItemId must return a distinct id for each history
            // entry.
            setHasStableIds(true)
        }
    }
    private var onItemClick: ((CharSequence) -> Unit)? = null
    private var onClearClick: (() -> Unit)? = null

    private fun onHistoryItemClick(itemView: View) {
        // The row layout must contain search_history_title, or findViewById returns null and
        // reading text fails.
        onItemClick?.invoke(itemView.findViewById<TextView>(R.id.search_history_title).text)
    }

    init {
        // With attachToRoot set to true, inflate returns this view, so the layout's first child
        // must be the RecyclerView.
        recyclerView = (LayoutInflater.from(context).inflate(R.layout.res_view_search_history, this, true)
                as ResourceSearchHistoryView).getChildAt(0) as RecyclerView
        with(recyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = historyAdapter
            // The cast relies on the RecyclerView's default item animator, which extends
            // SimpleItemAnimator.
            with(itemAnimator as SimpleItemAnimator) {
                addDuration = 0
                moveDuration = 0
                changeDuration = 0
                removeDuration = 0
            }
        }
    }

    companion object
}
