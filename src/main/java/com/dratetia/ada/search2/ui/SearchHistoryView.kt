/*
 * A FrameLayout that shows search history keywords in a vertical RecyclerView, with a "clear all"
 * text button and swipe-to-delete on each row. The host registers callbacks through the setter
 * methods and supplies keywords through setHistory, which keeps a mutable copy, maps each string
 * to a SearchItemModel.History row and submits the rows to the adapter. A swipe delete removes the
 * keyword at the swiped position from that copy and resubmits it through setHistory. Both clear
 * paths, the adapter's clear callback and the clear-all button, call the clear callback and then
 * send the same accessibility announcement.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole
import app.search.binding.SearchHistoryBinding
import search.ui.SearchAdapter
import search.ui.SearchViewUtils
import swipe.SwipeHelper

class SearchHistoryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: SearchHistoryBinding

    /**
     * Host callbacks; each may be null, and a null callback is simply skipped by the safe calls.
     */
    private var clearAction: (() -> Unit)? = null
    private var titleClickAction: ((CharSequence) -> Unit)? = null
    private var keywordClickAction: ((String) -> Unit)? = null

    /**
     * Lazy, but it is first read in init, so it exists before any setter below runs. The first
     * lambda reads the title text out of the clicked row view and passes it to titleClickAction.
     */
    private val historyAdapter: SearchAdapter by lazy {
        SearchAdapter(
            { view -> titleClickAction?.invoke(view.findViewById<AppCompatTextView>(R.id.search_history_title).text) },
            {
                clearAction?.invoke()
                // Announce the cleared history to accessibility services
                val announcement = resources.getString(R.string.ally_clear_search_announcement)
                val accessibilityManager = this@SearchHistoryView.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                // The announcement is only sent while an accessibility service is enabled.
                if (accessibilityManager.isEnabled) {
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(announcement)
                    accessibilityManager.sendAccessibilityEvent(event)
                }
            }
        ).apply {
            // Stable ids let RecyclerView match rows across submitted lists by id rather than by
            // position.
            setHasStableIds(true)
        }
    }

    /**
     * Holds the last list given to setHistory, in the same order as the adapter rows, so an
     * adapter position indexes into it directly.
     */
    private var history: MutableList<String>? = null

    /**
     * These setters write into binding or the adapter, so they rely on init having already run.
     */
    var clearAllHistory: String? = null
        set(value) {
            field = value
            binding.clearAllHistory.text = value
        }

    var seeAllText: String? = null
        set(value) {
            field = value
            historyAdapter.setKeyword(value)
        }

    /**
     * Passes the themed context to the adapter and restyles the clear button with that theme's
     * selectable background and clear-history text color. A null value only updates the adapter.
     */
    var contextThemeWrapper: Context? = null
        set(value) {
            field = value
            historyAdapter.setContext(field)
            value?.let {
                val outValue = TypedValue()
                value.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                val clearAll = binding.clearAllHistory
                clearAll.setBackgroundResource(outValue.resourceId)
                clearAll.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchClearHistoryTextColor))
            }
        }

    /**
     * -1 means no custom icon, so the swipe button falls back to R.drawable.search_swipe_delete.
     */
    var deleteIcon: Int = -1

    init {
        binding = SearchHistoryBinding.inflate(LayoutInflater.from(context), this, true).apply {

            // Marks the text view as a button for accessibility services.
            clearAllHistory.setA11yButtonRole()

            clearAllHistory.setOnClickListener {
                clearAction?.invoke()
                // Announce the cleared history to accessibility services
                val announcement = clearAllHistory.resources.getString(R.string.ally_clear_search_announcement)
                val accessibilityManager = clearAllHistory.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (accessibilityManager.isEnabled) {
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(announcement)
                    accessibilityManager.sendAccessibilityEvent(event)
                }
            }

            with (recyclerView) {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = historyAdapter
                (itemAnimator as SimpleItemAnimator).apply {
                    addDuration = 0
                    moveDuration = 0
                    changeDuration = 0
                    removeDuration = 0
                }
                // The helper keeps a reference to this view so its delete button can reach the
                // adapter, the history copy and the callbacks.
                DeleteSwipeHelper(context, this@SearchHistoryView).attachToRecyclerView(this)
            }
        }
    }

    private class DeleteSwipeHelper(private val context: Context, private val view: SearchHistoryView) : SwipeHelper(context) {

        /**
         * Adds one underlay button per swiped row: an icon with no text, drawn on the theme's
         * delete background color.
         */
        override fun addButtons(viewHolder: RecyclerView.ViewHolder?, underlayButtons: MutableList<SwipeHelper.UnderlayButton>?) {
            underlayButtons?.add(SwipeHelper.UnderlayButton(
                null,
                AppCompatResources.getDrawable(context, if (view.deleteIcon == -1) R.drawable.search_swipe_delete else view.deleteIcon)?.toBitmap(),
                SearchViewUtils.resolveThemeColor(context, R.attr.searchDeleteIconBackground),
                DeleteClickListener(view)))
        }

        private class DeleteClickListener(private val view: SearchHistoryView) : SwipeHelper.UnderlayButtonClickListener {
            override fun onClick(pos: Int) {
                view.run {
                    // Nothing happens if the adapter has no item at pos. For history [a, b, c] and
                    // pos 1, keywordClickAction gets "b", the copy becomes [a, c], and setHistory
                    // redraws the list scrolled to the top.
                    historyAdapter.getHistoryItem(pos)?.let {
                        keywordClickAction?.invoke(it.keyword)
                        history?.let { history ->
                            history.removeAt(pos)
                            setHistory(history.toList(), true)
                        }
                    }
                }
            }
        }
    }

    fun setClearAction(clearAction: (() -> Unit)?) {
        this.clearAction = clearAction
    }

    fun setKeywordClickAction(keywordClickAction: ((String) -> Unit)?) {
        this.keywordClickAction = keywordClickAction
    }

    fun setTitleClickAction(titleClickAction: ((CharSequence) -> Unit)?) {
        this.titleClickAction = titleClickAction
    }

    /**
     * @param history the history items to populate
     * @param scrollToTop should force recycler view to scroll to the top
     */
    fun setHistory(history: List<String>?, scrollToTop: Boolean = true) {
        // A null list leaves no stored copy, so later swipe deletes change nothing in it.
        this.history = history?.toMutableList()
        // Each keyword fills both constructor arguments of History. The clear button shows only
        // when this list is non-null and non-empty.
        val estimatedHistorySize = history?.asSequence()?.map { SearchItemModel.History(it, it) }?.toList()
        binding.clearAllHistory.visibility = if (estimatedHistorySize?.isNotEmpty() == true) VISIBLE else GONE
        historyAdapter.submitList(estimatedHistorySize)

        if (scrollToTop) binding.recyclerView.scrollToPosition(0)
    }

    companion object
}
