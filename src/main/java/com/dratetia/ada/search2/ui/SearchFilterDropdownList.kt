/*
 * Shows a search filter dropdown that lists search sections and, on request, the book's chapters,
 * in one RecyclerView with Apply and Clear buttons underneath. The root list is built from
 * localized section titles plus the state's result filters, and the chapter list comes from the
 * state's chapters; both are filled only when bindState runs, so the list stays empty until then.
 * Tapping the "in chapters" entry switches to the chapter list, and tapping the header while its
 * title reads the back text switches back. Checks made in the adapter reach the host through the
 * filter-checked callback. The Apply and Clear buttons take their look, clickability and
 * accessibility text from their enable setters, and those setters use the theme wrapper when one
 * is set.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.SearchViewState
import app.ui.AccessibilityRoleDelegate as ContentDescriptionDelegate
import search.ui.SearchSection
import search.ui.SearchViewUtils
import app.search.binding.SearchFilterDropDownBinding as SearchFilterDropdownBinding

/**
 * Receives check changes from the adapter's rows through CheckedChangeListener and passes them
 * straight on to the host.
 */
class SearchFilterDropdownList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SearchFilterDropdownItemView.CheckedChangeListener {

    /**
     * When not null, the button setters and setContextThemeWrapper take their drawables and theme
     * colors from it instead of the view's own context.
     */
    private var contextThemeWrapper: Context? = null
    /**
     * Recomputed in bindState before the section list is built, because buildSectionFilters reads
     * it to decide whether the "in chapters" entry is included.
     */
    private var showChapterFilter = false

    private var searchViewState: SearchViewState? = null
    private var applyClickCallback: (() -> Unit)? = null
    private var clearClickCallback: (() -> Unit)? = null
    private var chapterSelectedCallback: (() -> Unit)? = null
    private var backClickCallback: (() -> Unit)? = null
    private var filterCheckedCallback: ((SearchFilterItem, Boolean) -> Unit)? = null
    /**
     * Backing values for the two enable properties, kept so setContextThemeWrapper can apply them
     * again with the new theme.
     */
    private var enableApplyButtonFlag = false
    private var enableClearFilterButtonFlag = false

    /**
     * Read only in bindState, so a change shows up at the next bindState call.
     */
    var hideChapterFilter = false
    /**
     * Created lazily, but the init block touches it when it sets up the RecyclerView, so it exists
     * from construction on.
     */
    private val filterAdapter: SearchFilterDropdownAdapter by lazy {
        SearchFilterDropdownAdapter().apply {
            setHasStableIds(true)
        }
    }
    /**
     * The order here is the order of the root list, and buildSectionFilters decides each entry's
     * row kind and section by comparing these strings with the same resources.
     */
    private val sectionTitles: List<String> = listOf(
        context.resources.getString(R.string.search_result_section_in_chapters),
        context.resources.getString(R.string.search_result_section_book),
        context.resources.getString(R.string.search_result_section_chapters),
        context.resources.getString(R.string.search_result_section_pages),
        context.resources.getString(R.string.search_result_section_content),
        context.resources.getString(R.string.search_result_section_keyterms),
        context.resources.getString(R.string.search_result_section_videos),
        context.resources.getString(R.string.search_result_section_images),
        context.resources.getString(R.string.search_result_section_interactive),
        context.resources.getString(R.string.search_result_section_notebook),
        context.resources.getString(R.string.search_result_section_notes_highlight),
        context.resources.getString(R.string.search_result_section_study),
        context.resources.getString(R.string.search_result_section_flashcard)
    )
    /**
     * Root list entries built by buildSectionFilters; empty until bindState.
     */
    private var filterItems: List<SearchFilterItem> = mutableListOf()
    /**
     * Copy of the state's result filters, submitted next to filterItems whenever the root list is
     * shown.
     */
    private var resultFilters: List<SearchFilterItem> = mutableListOf()
    /**
     * Items with a non-empty chapterId count as chapter selections, so a list whose chapterIds are
     * "a", "" and "b" gives a count of 2; the count is recomputed only when the new list differs
     * from the old one by equality.
     */
    var selectedFilters: List<SearchFilterItem> = listOf()
        set(value) {
            if (field != value) {
                field = value
                val selectedChapters = value.filter {
                    it.chapterId.isNotEmpty()
                }
                filterAdapter.setSelectedChapterCount(selectedChapters.size)
            }
            // Pushed to the adapter and the chapter row refreshed even when the list is unchanged,
            // so the adapter always ends up matching this value.
            filterAdapter.setSelectedFilters(value)
            notifyChapterItemChanged()
        }
    /**
     * Copy of the state's chapters, shown as both the items and the results of the chapter list.
     */
    var chapterFilterList: List<SearchFilterItem> = mutableListOf()
        private set
    /**
     * Set when the "in chapters" entry is tapped or by bindState, and cleared by showRootView;
     * bindState uses it as its default mode.
     */
    private var chapterListVisible = false

    fun getContextThemeWrapper(): Context? = contextThemeWrapper

    /**
     * A null value only reaches the adapter and restyles nothing; a non-null value restyles the
     * header, divider and bottom area, then assigns each enable property its own current value so
     * its setter runs again with the new theme.
     */
    fun setContextThemeWrapper(value: Context?) {
        this.contextThemeWrapper = value
        filterAdapter.setContext(value)
        value?.let {
            binding.upperSection.background = SearchViewUtils.getDrawable(it, R.drawable.bg_search_filter_upper)
            binding.backButtonChaptersFilter.setImageDrawable(SearchViewUtils.getDrawable(it, R.drawable.ic_search_left_arrow))
            binding.titleFilter.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchFilterTitleColor))
            binding.divider.setBackgroundColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchFilterViewOutline))
            binding.bottomView.background = SearchViewUtils.getDrawable(it, R.drawable.bg_search_filter_bottom)
            enableApplyButton = enableApplyButtonFlag
            enableClearFilterButton = enableClearFilterButtonFlag
        }
    }

    /**
     * Assigned first in init; the setters and show methods use it, so none of them may run before
     * construction ends.
     */
    private lateinit var binding: SearchFilterDropdownBinding

    init {
        // Passing this with attach set to true adds the inflated layout directly under this
        // ConstraintLayout.
        binding = SearchFilterDropdownBinding.inflate(LayoutInflater.from(context), this, true)
        binding.noteFilterList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = filterAdapter
            // With no item animator, the notifyItemChanged and notifyDataSetChanged calls below
            // redraw rows without change animations.
            itemAnimator = null
        }

        binding.topView.requestFocus()
        binding.topView.contentDescription = context.resources.getString(R.string.search_filter_title_text)
        ViewCompat.setAccessibilityDelegate(
            binding.topView,
            ContentDescriptionDelegate(context.resources.getString(R.string.ally_search_heading))
        )

        // From here on, the adapter's check changes arrive in onCheckedChanged.
        filterAdapter.setStateChangeListener(this@SearchFilterDropdownList)
        // Tapping the "in chapters" entry switches the list to the chapter filters
        filterAdapter.setOnItemClickListener { _ ->
            setChapterListVisibleInFilter(true)
            filterAdapter.submitFilters(chapterFilterList, chapterFilterList, selectedFilters)
            showChapterView()
            chapterSelectedCallback?.invoke()
            // Waits 300 ms so the chapter rows can be laid out before focus moves to the first
            // one; the safe call covers an empty list with no child.
            postDelayed({ binding.noteFilterList.getChildAt(0)?.requestFocus() }, 300L)
        }
        // The handler acts only in chapter mode, which onBackClick detects from the header title.
        binding.topView.setOnClickListener { onBackClick(context, it) }
        // setOnClickListener makes the view clickable, so this must come after it to keep the
        // header inert in root mode.
        binding.topView.isClickable = false

        binding.applyButton.apply {
            // The backing flag still holds its initial false at this point, so the disabled look
            // is applied here with the view's own context; later changes go through the
            // enableApplyButton setter.
            if (enableApplyButton) {
                this.setBackgroundResource(R.drawable.ic_search_filter_apply_button_enable)
                this.setTextColor(SearchViewUtils.resolveThemeColor(context, R.attr.searchFilterApplyTextColor))
                isClickable = true
                ViewCompat.setAccessibilityDelegate(
                    this,
                    ContentDescriptionDelegate(context.resources.getString(R.string.ally_search_action_button))
                )
            } else {
                this.setBackgroundResource(R.drawable.ic_search_filter_apply_button_disable)
                this.setTextColor(SearchViewUtils.resolveThemeColor(context, R.attr.searchFilterApplyDisabledTextColor))
                isClickable = false
                ViewCompat.setAccessibilityDelegate(
                    this,
                    ContentDescriptionDelegate(
                        resources.getString(
                            R.string.a11y_search_affiliate_message,
                            context.resources.getString(R.string.ally_search_action_button),
                            context.resources.getString(R.string.ally_search_filter_disabled)
                        )
                    )
                )
            }
            setOnClickListener { onApplyClick(it) }
            // Restores clickability to the flag after setOnClickListener has forced it to true.
            isClickable = enableApplyButtonFlag
        }

        binding.resetFilter.apply {
            // Like the Apply button, this uses the flag's initial false value at construction.
            if (enableClearFilterButton) {
                this.setBackgroundResource(R.drawable.ic_search_filter_clear_button_enable)
                this.setTextColor(SearchViewUtils.resolveThemeColor(context, R.attr.searchFilterClearTextColor))
                isClickable = true
                ViewCompat.setAccessibilityDelegate(
                    this,
                    ContentDescriptionDelegate(context.resources.getString(R.string.ally_search_action_button))
                )
            } else {
                this.setBackgroundResource(R.drawable.ic_search_filter_clear_button_disable)
                this.setTextColor(SearchViewUtils.resolveThemeColor(context, R.attr.searchFilterClearDisabledTextColor))
                isClickable = false
                ViewCompat.setAccessibilityDelegate(
                    this,
                    ContentDescriptionDelegate(
                        resources.getString(
                            R.string.a11y_search_affiliate_message,
                            context.resources.getString(R.string.ally_search_action_button),
                            context.resources.getString(R.string.ally_search_filter_disabled)
                        )
                    )
                )
            }
            setOnClickListener { onClearClick(it) }
            // Reapplied after setOnClickListener for the same reason as on the Apply button.
            isClickable = enableClearFilterButtonFlag
        }
    }

    /**
     * Produces one item per title, in title order: book, notebook and study become viewType 0
     * headers, the "in chapters" title becomes viewType 2 with the Chapter section, and the rest
     * map to their section, with All for any title that matches none. So 12 items come back
     * without chapter filtering and 13 with it.
     */
    private fun buildSectionFilters(): List<SearchFilterItem> {
        val items = mutableListOf<SearchFilterItem>()
        sectionTitles.forEach { label ->
            val item = SearchFilterItem()
            item.label = label
            // Strings are compared after resolving, so two resources with the same text would fall
            // into the same branch.
            if (label == context.resources.getString(R.string.search_result_section_book) ||
                label == context.resources.getString(R.string.search_result_section_notebook) ||
                label == context.resources.getString(R.string.search_result_section_study)
            ) {
                // Section headers
                item.viewType = 0
            } else if (label.contains(context.resources.getString(R.string.search_result_section_in_chapters))) {
                // Tested with contains, so any title that holds the "in chapters" text becomes
                // this row kind.
                item.viewType = 2
                item.type = SearchSection.Chapter
            } else {
                when {
                    label == context.resources.getString(R.string.search_result_section_chapters) -> item.type = SearchSection.Chapter
                    label == context.resources.getString(R.string.search_result_section_pages) -> item.type = SearchSection.Page
                    label == context.resources.getString(R.string.search_result_section_content) -> item.type = SearchSection.Content
                    label == context.resources.getString(R.string.search_result_section_keyterms) -> item.type = SearchSection.Glossary
                    label == context.resources.getString(R.string.search_result_section_videos) -> item.type = SearchSection.Video
                    label == context.resources.getString(R.string.search_result_section_images) -> item.type = SearchSection.Figure
                    label == context.resources.getString(R.string.search_result_section_interactive) -> item.type = SearchSection.Interactive
                    label == context.resources.getString(R.string.search_result_section_notes_highlight) -> item.type = SearchSection.Note
                    label == context.resources.getString(R.string.search_result_section_flashcard) -> item.type = SearchSection.FlashCard
                    else -> item.type = SearchSection.All
                }
            }
            // The "in chapters" entry is only listed when chapter filtering is available
            if (item.viewType == 2) {
                // Only viewType 2 items depend on this flag; every other title is always added.
                if (showChapterFilter) {
                    items.add(item)
                }
            } else {
                items.add(item)
            }
        }
        return items
    }

    /**
     * Looks up the first viewType 2 item in the root list and refreshes only that row so its
     * chapter count redraws; nothing happens when the entry is absent.
     */
    private fun notifyChapterItemChanged() {
        val position = filterItems.indexOfFirst { it.viewType == 2 }
        if (position != -1) {
            filterAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Puts the root lists back into the adapter and restores the root header before the host's
     * callback runs, so the host sees the root view.
     */
    private fun onApplyClick(view: View) {
        refreshAdapterLists()
        showRootView()
        applyClickCallback?.invoke()
    }

    /**
     * Resets only the chapter count shown on the "in chapters" row; selectedFilters is not changed
     * here, and the rest is left to the host's callback.
     */
    private fun onClearClick(view: View) {
        filterAdapter.setSelectedChapterCount(0)
        notifyChapterItemChanged()
        clearClickCallback?.invoke()
    }

    /**
     * showChapterView sets the header to the back text, so this equality check means the handler
     * acts only while the chapter list is shown.
     */
    private fun onBackClick(context: Context, view: View) {
        val title = context.resources.getString(R.string.search_filter_title_back_button_text)
        if (binding.titleFilter.text == title) {
            refreshAdapterLists()
            showRootView()
            backClickCallback?.invoke()
        }
    }

    fun setOnBackClickListener(action: () -> Unit) {
        backClickCallback = action
    }

    fun setOnChapterSelectedListener(action: () -> Unit) {
        chapterSelectedCallback = action
    }

    fun isChapterListVisibleInFilter() = chapterListVisible

    /**
     * Sets the flag only and switches no view; it takes effect through bindState's default
     * argument or the next item click.
     */
    fun setChapterListVisibleInFilter(visible: Boolean) {
        chapterListVisible = visible
    }

    fun setOnApplyClickListener(action: () -> Unit) {
        applyClickCallback = action
    }

    fun setOnClearClickListener(action: () -> Unit) {
        clearClickCallback = action
    }

    fun setOnFilterCheckedListener(action: ((SearchFilterItem, Boolean) -> Unit)?) {
        filterCheckedCallback = action
    }

    /**
     * Runs the selectedFilters setter, then redraws every row instead of only the chapter row.
     */
    fun updateSelectedFilters(selectedFilters: List<SearchFilterItem>) {
        this.selectedFilters = selectedFilters
        filterAdapter.notifyDataSetChanged()
    }

    /**
     * Submits the root mode lists together with the current selection.
     */
    fun refreshAdapterLists() {
        filterAdapter.submitFilters(filterItems, resultFilters, selectedFilters)
    }

    /**
     * The default argument keeps the current mode, so a plain rebind stays in chapter mode if that
     * was showing. showChapterFilter must be computed before buildSectionFilters, which reads it.
     */
    fun bindState(state: SearchViewState, selectedFilters: List<SearchFilterItem>, isChapterListVisibleInFilter: Boolean = chapterListVisible) {
        chapterListVisible = isChapterListVisibleInFilter
        showChapterFilter = !hideChapterFilter && state.chapters.isNotEmpty()
        searchViewState = state
        filterItems = buildSectionFilters()
        resultFilters = state.resultFilters.toMutableList()
        this.selectedFilters = selectedFilters
        // Set directly because the setter skips the count when the new list equals the old one, so
        // the count stays right even on a rebind with the same selection.
        filterAdapter.setSelectedChapterCount(selectedFilters.filter {
            it.chapterId.isNotEmpty()
        }.size)
        chapterFilterList = state.chapters.toMutableList()
        // In chapter mode the flag stays true; in root mode showRootView clears it and the root
        // lists are submitted.
        if (isChapterListVisibleInFilter) {
            showChapterView()
            filterAdapter.submitFilters(chapterFilterList, chapterFilterList, selectedFilters)
        } else {
            showRootView()
            refreshAdapterLists()
            filterAdapter.submitFilters(filterItems, resultFilters, selectedFilters)
        }
    }

    /**
     * Each assignment restyles the Apply button at once, using the theme wrapper when set, and
     * also sets clickability and the spoken description; when disabled, the description is a
     * formatted string built from the button label and the disabled text.
     */
    var enableApplyButton: Boolean
        get() = enableApplyButtonFlag
        set(value) {
            enableApplyButtonFlag = value
            if (value) {
                binding.applyButton.background =
                    SearchViewUtils.getDrawable(contextThemeWrapper ?: context, R.drawable.ic_search_filter_apply_button_enable)
                binding.applyButton.setTextColor(
                    SearchViewUtils.resolveThemeColor(contextThemeWrapper ?: context, R.attr.searchFilterApplyTextColor)
                )
                binding.applyButton.isClickable = true
                ViewCompat.setAccessibilityDelegate(
                    binding.applyButton,
                    ContentDescriptionDelegate(context.resources.getString(R.string.ally_search_action_button))
                )
            } else {
                binding.applyButton.background =
                    SearchViewUtils.getDrawable(contextThemeWrapper ?: context, R.drawable.ic_search_filter_apply_button_disable)
                binding.applyButton.setTextColor(
                    SearchViewUtils.resolveThemeColor(contextThemeWrapper ?: context, R.attr.searchFilterApplyDisabledTextColor)
                )
                binding.applyButton.isClickable = false
                val message = resources.getString(
                    R.string.a11y_search_affiliate_message,
                    context.resources.getString(R.string.ally_search_action_button),
                    context.resources.getString(R.string.ally_search_filter_disabled)
                )
                ViewCompat.setAccessibilityDelegate(binding.applyButton, ContentDescriptionDelegate(message))
            }
        }

    /**
     * Mirrors enableApplyButton for the Clear button, with the clear drawables and colors.
     */
    var enableClearFilterButton: Boolean
        get() = enableClearFilterButtonFlag
        set(value) {
            enableClearFilterButtonFlag = value
            if (value) {
                binding.resetFilter.background =
                    SearchViewUtils.getDrawable(contextThemeWrapper ?: context, R.drawable.ic_search_filter_clear_button_enable)
                binding.resetFilter.setTextColor(
                    SearchViewUtils.resolveThemeColor(contextThemeWrapper ?: context, R.attr.searchFilterClearTextColor)
                )
                binding.resetFilter.isClickable = true
                ViewCompat.setAccessibilityDelegate(
                    binding.resetFilter,
                    ContentDescriptionDelegate(context.resources.getString(R.string.ally_search_action_button))
                )
            } else {
                binding.resetFilter.background =
                    SearchViewUtils.getDrawable(contextThemeWrapper ?: context, R.drawable.ic_search_filter_clear_button_disable)
                binding.resetFilter.setTextColor(
                    SearchViewUtils.resolveThemeColor(contextThemeWrapper ?: context, R.attr.searchFilterClearDisabledTextColor)
                )
                binding.resetFilter.isClickable = false
                val message = resources.getString(
                    R.string.a11y_search_affiliate_message,
                    context.resources.getString(R.string.ally_search_action_button),
                    context.resources.getString(R.string.ally_search_filter_disabled)
                )
                ViewCompat.setAccessibilityDelegate(binding.resetFilter, ContentDescriptionDelegate(message))
            }
        }

    /**
     * Shows the back arrow, narrows the title padding to 5 dp, hides the bottom section and sets
     * the back text as the title that onBackClick checks for. It also makes the header clickable,
     * but leaves the mode flag to its callers.
     */
    private fun showChapterView() {
        binding.backButtonChaptersFilter.visibility = View.VISIBLE
        binding.titleFilter.setPadding(SearchViewUtils.dpToPx(context, 5), 0, 0, 0)
        binding.bottomSection.visibility = View.GONE
        val title = binding.titleFilter.context.resources.getString(R.string.search_filter_title_back_button_text)
        binding.titleFilter.text = title
        binding.topView.contentDescription = context.resources.getString(R.string.search_filter_title_back_button_text)
        val talkBack = context.resources.getString(R.string.ally_search_button)
        binding.topView.isClickable = true
        ViewCompat.setAccessibilityDelegate(binding.topView, ContentDescriptionDelegate(talkBack))
    }

    /**
     * Reverses showChapterView and clears the mode flag, so bindState's default and
     * isChapterListVisibleInFilter both report root mode from then on.
     */
    private fun showRootView() {
        chapterListVisible = false
        val title = binding.titleFilter.context.resources.getString(R.string.search_filter_title_text)
        binding.titleFilter.text = title
        binding.titleFilter.setPadding(SearchViewUtils.dpToPx(context, 16), 0, 0, 0)
        binding.backButtonChaptersFilter.visibility = View.GONE
        binding.bottomSection.visibility = View.VISIBLE
        binding.topView.contentDescription = context.resources.getString(R.string.search_filter_title_text)
        binding.topView.isClickable = false
        ViewCompat.setAccessibilityDelegate(
            binding.topView,
            ContentDescriptionDelegate(resources.getString(R.string.ally_search_heading))
        )
    }

    /**
     * Changes no local state; the selection shown is updated only when the host assigns
     * selectedFilters or calls updateSelectedFilters.
     */
    override fun onCheckedChanged(item: SearchFilterItem, checked: Boolean) {
        filterCheckedCallback?.invoke(item, checked)
    }

    companion object
}
