/*
 * Drives the header strip of a search screen: a heading naming the selected result section or the
 * history, a pluralised result count, and a wrapping row of selected-filter chips. setState is the
 * main entry point: it sets the heading and count, then builds a new FilterItemAdapter and a
 * Flexbox layout manager for the chip list. Chip taps from either adapter listener are pushed into
 * one shared MutableLiveData that callers observe through getFilterLive.
 * setFilterLayoutVisibility, showHistoryHeader and setContextThemeWrapper adjust visibility and
 * theme colours separately and can be called in any order after construction.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.search.binding.SearchFilterBinding
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.setA11yRole
import search.ui.FilterItemAdapter
import search.ui.FilterSelectionListener
import search.ui.SearchSection
import search.ui.SearchViewUtils
import search.formatCount

/**
 * Shows the current search filter, its result count and the list of selected filters.
 */
class SearchFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    PopupMenu.OnMenuItemClickListener {

    /**
     * Assigned once in init, so every method below can use it without a null check.
     */
    private lateinit var binding: SearchFilterBinding
    /**
     * The theme context last passed to setContextThemeWrapper; it stays null until then.
     */
    private var themeWrapper: Context? = null
    private var filterAdapter: FilterItemAdapter? = null
    /**
     * A single lazily created instance, so observers attached once keep receiving selections even
     * after setState replaces the adapter.
     */
    private val filterLiveData by lazy { MutableLiveData<SearchFilterItem>() }

    init {
        // attached, as the resource search's filter view does: every label and list below lives in it
        binding = SearchFilterBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {

        return true
    }

    /**
     * Marks the heading as a heading for accessibility, then picks the section label; the when
     * covers every SearchSection value, so a new section needs its own case here.
     */
    private fun updateResultTypeLabel(resultType: SearchSection) {

        binding.currentFilter.setA11yRole(
            context.resources.getString(R.string.ally_search_heading)
        )

        val resultText = when (resultType) {
            SearchSection.Chapter -> context.resources.getString(R.string.search_result_section_chapters)
            SearchSection.Page -> context.resources.getString(R.string.search_result_section_pages)
            SearchSection.Content -> context.resources.getString(R.string.search_result_section_content)
            SearchSection.Glossary -> context.resources.getString(R.string.search_result_section_keyterms)
            SearchSection.Video -> context.resources.getString(R.string.search_result_section_videos)
            SearchSection.Figure -> context.resources.getString(R.string.search_result_section_images)
            SearchSection.Interactive -> context.resources.getString(R.string.search_result_section_interactive)
            SearchSection.Note -> context.resources.getString(R.string.search_result_section_notes_highlights)
            SearchSection.FlashCard -> context.resources.getString(R.string.search_result_section_my_flash_card)
            SearchSection.All -> context.resources.getString(R.string.search_result_section_all_results)
        }

        // Surrounding whitespace from the string resource is trimmed before display.
        binding.currentFilter.text = resultText.trim()
    }

    /**
     * Decides whether the filter row shows. For an empty query or one containing "*", it shows
     * only when a specific section is chosen and history exists. Otherwise it shows whenever the
     * section is not All. Example: query "cell" with Video gives VISIBLE; an empty query with
     * Video and no history gives GONE.
     */
    fun setFilterLayoutVisibility(state: SearchViewState) {
        if (
            state.query.isEmpty() ||
            state.query.contains("*", ignoreCase = true)
        ) {
            binding.filterLayout.visibility =
                if (state.filter != SearchSection.All) {
                    if (!state.history.isNullOrEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    View.GONE
                }
        } else {
            binding.filterLayout.visibility =
                if (state.filter == SearchSection.All) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
    }

    fun setState(state: SearchViewState) {
        // The count starts hidden and is shown again by setFilterCount only when the count is
        // above zero.
        binding.currentFilterCount.visibility = View.GONE
        // An empty query switches the header to the history label and hides the chip list; any
        // other query labels the current section.
        if (state.query.isEmpty()) {
            binding.currentFilter.text = context.resources.getString(R.string.search_result_section_history)

            binding.currentFilter.setA11yRole(
                context.resources.getString(R.string.ally_search_heading)
            )
            binding.searchFiltersRecycleView.visibility = View.GONE
        } else {
            updateResultTypeLabel(state.filter)
        }
        // Looks up the result count for the current section. A missing result, map or key falls
        // back to "0", so parsing below always sees a number. Example: 12 results for Page shows
        // the plural count label; 0 leaves it hidden.
        val countPerType = state.result?.countPerType?.get(SearchSection.valueOf(state.filter.toString()))?.toString()
            ?: "0"
        if (Integer.parseInt(countPerType) > 0) setFilterCount(Integer.parseInt(countPerType))

        // Both branches install a fresh adapter over the selected filters and differ only in the
        // listener. Both listeners end by writing the tapped item into the shared LiveData.
        if (Integer.parseInt(countPerType) > 0 &&
            !state.query.contains("*", ignoreCase = true)
        ) {
            filterAdapter = FilterItemAdapter(
                state.selectedFilters.toList(),
                object : FilterSelectionListener {
                    override fun onFilterSelected(searchFilterItem: SearchFilterItem) {
                        getFilterLive().value = searchFilterItem
                    }
                },
                state.filter
            )

            binding.searchFiltersRecycleView.adapter = filterAdapter
            updateFilterList(state)
            // Scrolls so the chip for the current section is in view.
            filterAdapter?.let {
                binding.searchFiltersRecycleView.scrollToPosition(it.indexOfType(state.filter))
            }
        } else {
            filterAdapter =
                FilterItemAdapter(
                    state.selectedFilters.toList(),
                    FilterClickHandler(state, this@SearchFilterView),
                    state.filter
                )
            binding.searchFiltersRecycleView.adapter = filterAdapter
            updateFilterList(state)
            filterAdapter?.let {
                binding.searchFiltersRecycleView.scrollToPosition(it.indexOfType(state.filter))
            }
        }
    }

    /**
     * The list shows only when there is a query and at least one selected filter. Each call
     * installs a new row-direction Flexbox manager that starts chips at the leading edge and wraps
     * them onto further lines.
     */
    private fun updateFilterList(state: SearchViewState) {
        binding.searchFiltersRecycleView.visibility =
            if (state.query.isNotEmpty() && state.selectedFilters.isNotEmpty()) View.VISIBLE else View
                .GONE
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        binding.searchFiltersRecycleView.layoutManager = layoutManager
    }

    /**
     * The visible text and the spoken description come from two plural resources. Both take the
     * count as the quantity and formatCount(obtained) as the format argument.
     */
    private fun setFilterCount(obtained: Int) {
        binding.currentFilterCount.visibility = View.VISIBLE
        binding.currentFilterCount.text = "".plus(
            resources.getQuantityString(
                R.plurals.search_filter_header_count_result,
                obtained,
                formatCount(obtained)
            )
        )
        binding.currentFilterCount.contentDescription = "".plus(
            resources.getQuantityString(
                R.plurals.ally_search_filter_header_count_result,
                obtained,
                formatCount(obtained)
            )
        )
    }

    /**
     * Moves focus to the heading and sends a focus event so a screen reader reads it out.
     */
    fun requestFocusAndAnnounce() {
        binding.currentFilter.run {
            requestFocus()
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    /**
     * Used for the history view. The whole filter row is shown or hidden by the flag, and the
     * heading gets the history label with its heading role.
     */
    fun showHistoryHeader(canShowLabel: Boolean) {
        binding.filterLayout.visibility = if (canShowLabel) View.VISIBLE else View.GONE
        binding.currentFilter.text = context.resources.getString(R.string.search_result_section_history)

        binding.currentFilter.setA11yRole(
            context.resources.getString(R.string.ally_search_heading)
        )
    }

    fun getFilterLive(): MutableLiveData<SearchFilterItem> = filterLiveData

    fun getContextThemeWrapper(): Context? = themeWrapper

    /**
     * Stores the context and hands it to the adapter that exists at the time of the call. All
     * colours, drawables and backgrounds below are resolved only when it is non-null, so passing
     * null changes no styling.
     */
    fun setContextThemeWrapper(themeWrapper: Context?) {
        this.themeWrapper = themeWrapper
        filterAdapter?.setBaseContext(themeWrapper)

        themeWrapper?.let {
            binding.filterDivider.setBackgroundColor(
                SearchViewUtils.resolveThemeColor(it, R.attr.searchDividerIndicator)
            )
            binding.currentFilter.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchPrimaryText))
            binding.currentFilterCount.setTextColor(
                SearchViewUtils.resolveThemeColor(
                    it,
                    R.attr.searchPrimaryText
                )
            )

            val clearFilterDrawable =
                SearchViewUtils.getDrawable(it, R.drawable.bg_search_filter_clear)
            binding.filterResetButton.background = clearFilterDrawable

            val crossDrawable =
                SearchViewUtils.getDrawable(it, R.drawable.ic_round_close_black_24dp)
            binding.filterResetButton.setImageDrawable(crossDrawable)
            binding.filterResetButton.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(it, R.color.search_tint))
            binding.currentFilterWithCount.setTextColor(
                SearchViewUtils.resolveThemeColor(it, R.attr.searchTextPrimaryHint)
            )

            val outValue = TypedValue()
            // With resolveRefs true, outValue ends up holding the resource id of the theme's
            // selectable item background, which is then set on the selector.
            it.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            binding.filterSelector.setBackgroundResource(outValue.resourceId)

            val chevronDrawable =
                SearchViewUtils.getDrawable(it, R.drawable.ic_arrow_down_20dp)

            // The chevron goes in the end slot, so it sits on the right in left-to-right layouts
            // and on the left in right-to-left ones.
            binding.filterSelector.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                chevronDrawable,
                null
            )
            binding.filterSelector.setTextColor(
                SearchViewUtils.resolveThemeColor(it, R.attr.searchTextPrimaryHint)
            )
        }
    }

    /**
     * A listener used when the count is zero or the query contains "*". It holds the state and
     * this view, and forwards each tapped item to the view's LiveData.
     */
    private class FilterClickHandler(
        private val state: SearchViewState,
        private val view: SearchFilterView
    ) : FilterSelectionListener {
        override fun onFilterSelected(searchFilterItem: SearchFilterItem) {
            state.result
            state.getResultCountForFilter()
            view.getFilterLive().value = searchFilterItem
        }
    }
}
