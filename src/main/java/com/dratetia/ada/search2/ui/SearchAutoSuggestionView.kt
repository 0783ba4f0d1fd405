/*
 * Shows a vertical list of auto-suggestions for a search term and forwards taps on them to a
 * listener. showSuggestions maps the raw strings through AutoSuggestionMapper and submits them to
 * a lazily created adapter. The adapter reports clicks to handleItemClick, which passes the
 * clicked view's tag on when it is a SearchSuggestionItem. Setting contextThemeWrapper hands that
 * context to the adapter as well.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.search.binding.AutoSuggestionBinding
import search.ui.AutoSuggestionAdapter
import search.ui.SearchSuggestionItem

class SearchAutoSuggestionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var contextThemeWrapper: Context? = null
        set(value) {
            field = value
            autoSuggestionAdapter.setContext(value)
        }

    private var onSuggestionClick: ((SearchSuggestionItem) -> Unit)? = null

    private var suggestions: List<String>? = null

    /**
     * Created on first access, which happens in the init block when it is attached to the
     * RecyclerView.
     */
    private val autoSuggestionAdapter by lazy(AdapterFactory(this))

    private lateinit var binding: AutoSuggestionBinding

    init {
        binding = AutoSuggestionBinding.inflate(LayoutInflater.from(context), this, true)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = autoSuggestionAdapter
            val animator = itemAnimator as SimpleItemAnimator

            // Disable all item animation durations
            animator.addDuration = 0
            animator.removeDuration = 0
            animator.moveDuration = 0
            animator.changeDuration = 0
        }
    }

    fun setOnSuggestionClickListener(action: ((SearchSuggestionItem) -> Unit)?) {
        onSuggestionClick = action
    }

    fun showSuggestions(searchTerm: String, autoSuggestions: List<String>?) {
        // Keeps its own copy of the strings; a null list is stored as null and passed to the
        // adapter as null.
        this.suggestions = autoSuggestions?.toMutableList()

        // Every string gets the same searchTerm, so the whole list must be resubmitted when the
        // term changes.
        autoSuggestionAdapter.submitList(autoSuggestions?.asSequence()?.map(AutoSuggestionMapper(searchTerm))?.toList())
    }

    private class AdapterFactory(private val parent: SearchAutoSuggestionView) : () -> AutoSuggestionAdapter {
        override fun invoke(): AutoSuggestionAdapter {
            // The adapter receives only a reference to handleItemClick, so clicks reach the
            // listener set at click time, not at creation.
            return AutoSuggestionAdapter(parent::handleItemClick)
        }
    }

    private fun handleItemClick(view: View) {
        // Views without a SearchSuggestionItem tag are ignored, and nothing happens if no listener
        // is set.
        if (view.tag != null && view.tag is SearchSuggestionItem) {
            onSuggestionClick?.invoke(view.tag as SearchSuggestionItem)
        }
    }

    companion object
}
