/*
 * Shows a dropdown panel that lists filter options (chapter or color rows) in a RecyclerView, with
 * reset and apply buttons below the list. Callers pass rows through setItems or updateItemAt. Both
 * methods pick a bottom padding from the first item's type and the screen orientation, then hand
 * the list to a private ListAdapter. That adapter builds a chapter or color view holder from the
 * item type's ordinal and forwards check changes to the listeners set on this view. The two enable
 * flags restyle the buttons and their accessibility announcements. Once the view becomes visible,
 * it measures the buttons after layout and stacks them vertically if they are too wide to sit side
 * by side.
 */
package com.dratetia.ada.notebook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import app.ui.AccessibilityRoleDelegate
import app.ui.dpToPx
import app.ui.getThemeColor
import notebook.divider.NotebookDividerDecoration

class MojoNoteFilterDropdownListView : ConstraintLayout {

    private val progressBar: ProgressBar
    private val applyButton: MaterialTextView
    private val filterNestedScroll: NestedScrollView
    private var recyclerView: RecyclerView
    private val resetFilterButton: MaterialTextView
    /**
     * Container of the two buttons. Its measured width decides whether the buttons get stacked,
     * and its height switches to wrap-content when they do.
     */
    private val bottomView: ConstraintLayout
    /**
     * Its id becomes the start anchor for the apply button once the buttons are stacked.
     */
    private val guideline: androidx.constraintlayout.widget.Guideline

    /**
     * The initial false is stored without running the setter, so the constructor applies the
     * disabled look itself. After that, every assignment restyles the button at once.
     */
    var enableApplyButton: Boolean = false
        set(value) {
            field = value
            if (value) {
                applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_enable)
                applyButton.setTextColor(context.getThemeColor(R.attr.notebookButtonTextColor))
                applyButton.isClickable = true
                ViewCompat.setAccessibilityDelegate(applyButton, AccessibilityRoleDelegate(context.resources.getString(R.string.a11y_action_button)))
            } else {
                applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_disable)
                applyButton.setTextColor(context.getThemeColor(R.attr.notebookButtonDisableTextColor))
                applyButton.isClickable = false
                // When disabled, the accessibility text is a11y_affiliate_message formatted with
                // the button role string and the disabled string, so screen readers announce both.
                ViewCompat.setAccessibilityDelegate(
                    applyButton,
                    AccessibilityRoleDelegate(
                        resources.getString(
                            R.string.a11y_affiliate_message,
                            context.resources.getString(R.string.a11y_action_button),
                            context.resources.getString(R.string.ally_notebook_filter_disabled)
                        )
                    )
                )
            }
        }

    /**
     * Null until setOnApplyClickListener is called, so a click before then does nothing.
     */
    private var onApplyClick: (() -> Unit)? = null

    fun setOnApplyClickListener(listener: () -> Unit) {
        this.onApplyClick = listener
    }

    /**
     * Forwarded to the adapter, which gives it to each chapter view holder when that holder is
     * created. Holders created earlier keep the listener they were built with, so set this before
     * items are submitted.
     */
    fun setChapterStateChangeListener(listener: ((FilterItem, Boolean) -> Unit)?) {
        filterListAdapter.setChapterListener(listener)
    }

    fun setColorStateChangeListener(listener: ((FilterItem, Boolean) -> Unit)?) {
        filterListAdapter.setColorListener(listener)
    }

    /**
     * Follows the same pattern as enableApplyButton, using the reset drawables and
     * notebookTextColorMedium as the enabled text color.
     */
    var enableResetFilterButton: Boolean = false
        set(value) {
            field = value
            if (value) {
                resetFilterButton.setBackgroundResource(R.drawable.bg_mojo_notebook_resetfilter_button_enable)
                resetFilterButton.setTextColor(context.getThemeColor(R.attr.notebookTextColorMedium))
                resetFilterButton.isClickable = true
                ViewCompat.setAccessibilityDelegate(
                    resetFilterButton,
                    AccessibilityRoleDelegate(context.resources.getString(R.string.a11y_action_button))
                )
            } else {
                resetFilterButton.setBackgroundResource(R.drawable.ic_mojo_notebook_resetfilter_button_disable)
                resetFilterButton.setTextColor(context.getThemeColor(R.attr.notebookButtonDisableTextColor))
                resetFilterButton.isClickable = false
                ViewCompat.setAccessibilityDelegate(
                    resetFilterButton,
                    AccessibilityRoleDelegate(
                        resources.getString(
                            R.string.a11y_affiliate_message,
                            context.resources.getString(R.string.a11y_action_button),
                            context.resources.getString(R.string.ally_notebook_filter_disabled)
                        )
                    )
                )
            }
        }

    /**
     * Null until setOnResetClickListener is called, so a click before then does nothing.
     */
    private var onResetClick: (() -> Unit)? = null

    fun setOnResetClickListener(listener: () -> Unit) {
        this.onResetClick = listener
    }

    /**
     * setHasStableIds must be called before the adapter has observers. That is why it runs inside
     * the lazy initializer, before the constructor attaches the adapter to the RecyclerView.
     */
    private val filterListAdapter: FilterListAdapter by lazy {
        FilterListAdapter().apply {
            setHasStableIds(true)
        }
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {

        // Passing true attaches the inflated layout as children of this ConstraintLayout, and
        // inflate then returns this view, so the lookups below search the inflated tree.
        val view = LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_filter_dropdown_list, this, true)
        progressBar = view.findViewById(R.id.progressbar)
        applyButton = view.findViewById(R.id.applyButton)
        filterNestedScroll = view.findViewById(R.id.filterNestedScroll)
        // The lazy filterListAdapter is first created here, when it is assigned as the adapter.
        recyclerView = view.findViewById<RecyclerView>(R.id.note_filter_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = filterListAdapter
            addItemDecoration(NotebookDividerDecoration.create(context))
            // With no item animator, a row rebound after notifyItemChanged is redrawn without the
            // default change animation.
            itemAnimator = null
        }

        // The setter never ran for the initial false, so this repeats its styling to give the
        // button the same starting look the setter would.
        if (enableApplyButton) {
            applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_enable)
            applyButton.setTextColor(context.getThemeColor(R.attr.notebookButtonTextColor))
            applyButton.isClickable = true
            ViewCompat.setAccessibilityDelegate(applyButton, AccessibilityRoleDelegate(context.resources.getString(R.string.a11y_action_button)))
        } else {
            applyButton.setBackgroundResource(R.drawable.ic_mojo_notebook_apply_filter_button_disable)
            applyButton.setTextColor(context.getThemeColor(R.attr.notebookButtonDisableTextColor))
            applyButton.isClickable = false
            ViewCompat.setAccessibilityDelegate(
                applyButton,
                AccessibilityRoleDelegate(
                    applyButton.resources.getString(
                        R.string.a11y_affiliate_message,
                        context.resources.getString(R.string.a11y_action_button),
                        context.resources.getString(R.string.ally_notebook_filter_disabled)
                    )
                )
            )
        }
        applyButton.apply {
            setOnClickListener {
                onApplyClick?.invoke()
            }
            // setOnClickListener makes a view clickable, so clickability is reset to the flag
            // afterwards. Without this, a disabled button would still accept clicks.
            isClickable = enableApplyButton
        }
        resetFilterButton = view.findViewById<MaterialTextView>(R.id.resetfilter).apply {
            if (enableResetFilterButton) {
                setBackgroundResource(R.drawable.bg_mojo_notebook_resetfilter_button_enable)
                setTextColor(context.getThemeColor(R.attr.notebookTextColorMedium))
                isClickable = true
                ViewCompat.setAccessibilityDelegate(this, AccessibilityRoleDelegate(context.resources.getString(R.string.a11y_action_button)))
            } else {
                setBackgroundResource(R.drawable.ic_mojo_notebook_resetfilter_button_disable)
                setTextColor(context.getThemeColor(R.attr.notebookButtonDisableTextColor))
                isClickable = false
                ViewCompat.setAccessibilityDelegate(
                    this,
                    AccessibilityRoleDelegate(
                        resources.getString(
                            R.string.a11y_affiliate_message,
                            context.resources.getString(R.string.a11y_action_button),
                            context.resources.getString(R.string.ally_notebook_filter_disabled)
                        )
                    )
                )
            }
            setOnClickListener {
                onResetClick?.invoke()
            }
            // Restores clickability to the flag after setOnClickListener, for the same reason as
            // the apply button.
            isClickable = enableResetFilterButton
        }
        bottomView = view.findViewById(R.id.bottomview)
        guideline = view.findViewById(R.id.guideline2)
    }

    /**
     * Rows are FilterItem values whose type picks the row layout. Ids come from the item's
     * hashCode, so two equal items get the same stable id.
     */
    private class FilterListAdapter : ListAdapter<FilterItem, RecyclerView.ViewHolder>(itemDiffCallback) {
        private var chapterStateChangeListener: ((FilterItem, Boolean) -> Unit)? = null
        private var colorStateChangeListener: ((FilterItem, Boolean) -> Unit)? = null

        override fun getItemId(position: Int): Long {
            return getItem(position).hashCode().toLong()
        }

        fun setChapterListener(listener: ((FilterItem, Boolean) -> Unit)?) {
            this.chapterStateChangeListener = listener
        }

        fun setColorListener(listener: ((FilterItem, Boolean) -> Unit)?) {
            this.colorStateChangeListener = listener
        }

        /**
         * Int.hashCode returns the value itself, so the view type equals the type's ordinal, which
         * is what onCreateViewHolder compares against.
         */
        override fun getItemViewType(position: Int) = getItem(position).type.ordinal.hashCode()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == (FilterType.CHAPTERS.ordinal)) {
                ChapterViewHolder.create(parent, chapterStateChangeListener)
            } else if (viewType == (FilterType.COLORS.ordinal)){
                ColorViewHolder.create(parent, colorStateChangeListener)
            } else {
                // Any other type falls back to a chapter row.
                ChapterViewHolder.create(parent, chapterStateChangeListener)
            }
        }

        /**
         * Each holder binds the item at its position, and a holder of any other class is left
         * unbound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ChapterViewHolder) {
                holder.bind(getItem(position))
            } else if (holder is ColorViewHolder){
                holder.bind(getItem(position))
            }
        }
    }

    /**
     * Connects a chapter item view's check callback to the listener captured at creation,
     * reporting the bound FilterItem together with the new state.
     */
    class ChapterViewHolder(view: View, chapterStateChangeListener: ((FilterItem, Boolean) -> Unit)?) : RecyclerView.ViewHolder(view), MojoNoteFilterByChapterItemView.OnChapterCheckListener {
        private var filterItem: FilterItem? = null
        private val stateChangeListener = chapterStateChangeListener

        override fun onChapterCheckChanged(view: View, newState: Boolean) {
            // bind must have run with a non-null item before the view reports a change; otherwise
            // the !! throws.
            stateChangeListener?.invoke(filterItem!!, newState)
        }

        /**
         * Runs on every rebind, so a recycled holder reports the item it now shows.
         */
        fun bind(item: FilterItem?) {
            filterItem = item
            (itemView as MojoNoteFilterByChapterItemView).let {
                it.listener = this
                it.filterChapterItem = item
            }
        }

        companion object {

            /**
             * The inflated root must be a MojoNoteFilterByChapterItemView: the cast throws
             * otherwise, and bind casts itemView to that type again.
             */
            fun create(parent: ViewGroup, stateChangeListener: ((FilterItem, Boolean) -> Unit)?) =
                ChapterViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_mojo_notebook_filter_chapter, parent, false)
                        as MojoNoteFilterByChapterItemView,
                    stateChangeListener
                )
        }
    }

    /**
     * Plays the same role as ChapterViewHolder for color rows, using the color item view and its
     * OnFilterCheckListener.
     */
    class ColorViewHolder(view: View, colorStateChangeListener: ((FilterItem, Boolean) -> Unit)?) : RecyclerView.ViewHolder(view), MojoNoteFilterByColorItemView.OnFilterCheckListener {
        private var filterItem: FilterItem? = null
        private val stateChangeListener = colorStateChangeListener

        override fun onCheckedChanged(view: View, newState: Boolean) {
            stateChangeListener?.invoke(filterItem!!, newState)
        }

        fun bind(item: FilterItem?) {
            filterItem = item
            (itemView as MojoNoteFilterByColorItemView).let {
                it.listener = this
                it.filterColorItem = item
            }
        }

        companion object {

            fun create(parent: ViewGroup, stateChangeListener: ((FilterItem, Boolean) -> Unit)?) =
                ColorViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_mojo_notebook_filter_colors, parent, false)
                        as MojoNoteFilterByColorItemView,
                    stateChangeListener
                )
        }
    }

    // Stacks the reset button above the apply button when both no longer fit side by side.
    private fun applyConstraints() {

        val bottomviewId = bottomView.id
        val resetButtonId = resetFilterButton.id
        val guideId = guideline.id

        // Wrap-content lets the container grow to fit two rows of buttons instead of keeping its
        // earlier height.
        bottomView.apply {
            layoutParams = layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

        // The reset button loses its end-to-start link and its bottom anchor, becoming the top row
        // pinned to the container's top with a 10dp margin.
        resetFilterButton.apply {
            layoutParams = (layoutParams as LayoutParams).apply {
                topToTop = bottomviewId
                endToStart = ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                topMargin = dpToPx(10)
            }
        }

        // The apply button drops its top, end and end-to-start constraints and is placed below the
        // reset button, starting at the guideline and pinned to the container's bottom with 10dp
        // above and below. Assigning layoutParams requests a new layout.
        applyButton.apply {
            layoutParams = (layoutParams as LayoutParams).apply {
                topToTop = ConstraintLayout.LayoutParams.UNSET
                endToEnd = ConstraintLayout.LayoutParams.UNSET
                endToStart = ConstraintLayout.LayoutParams.UNSET
                startToEnd = guideId
                topToBottom = resetButtonId
                bottomToBottom = bottomviewId
                topMargin = dpToPx(10)
                bottomMargin = dpToPx(10)
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        if (visibility == VISIBLE) {
            // Widths are only known after layout, so the check is posted to run later on the UI
            // thread, once the buttons have been measured.
            post {
                val totalButtonWidth = resetFilterButton.width + applyButton.width
                // Extra room kept for the guideline gap: 50dp plus 5dp, which is 110px at a
                // density of 2.
                val guidelineWidth = dpToPx(50) + dpToPx(5)

                // Zero widths mean the views are not measured yet, so nothing changes. At density
                // 2, a 150px reset button plus a 200px apply button plus 110px gives 460px, which
                // is at least a 440px container, so the buttons are stacked. With a 480px
                // container they stay side by side.
                if (totalButtonWidth > 0 && bottomView.width > 0 &&
                    (totalButtonWidth + guidelineWidth) >= bottomView.width
                ) {
                    applyConstraints()
                }
            }
        }
    }

    /**
     * items must not be empty, because items[0] throws IndexOutOfBoundsException. The first item's
     * type is taken as the type of the whole list.
     */
    fun setItems(items: List<FilterItem>) {

        val orientation = resources.configuration.orientation
        // Chapter lists get 10dp of bottom padding; other lists get none in portrait and 70dp in
        // landscape.
        if (items[0].type.ordinal == FilterType.CHAPTERS.ordinal)
            recyclerView.setPadding(0, 0, 0, dpToPx(10))
        else if (orientation != Configuration.ORIENTATION_LANDSCAPE)
            recyclerView.setPadding(0, 0, 0, 0)
        else
            recyclerView.setPadding(0, 0, 0, dpToPx(70))

        recyclerView.adapter = filterListAdapter
        // submitList diffs the new list against the current one using itemDiffCallback and applies
        // the row changes asynchronously.
        filterListAdapter.submitList(items)
    }

    /**
     * Uses the same padding rule and non-empty requirement as setItems.
     */
    fun updateItemAt(filterTypeIndex: Int, updatedItem: List<FilterItem>) {
        val orientation = resources.configuration.orientation
        if (updatedItem[0].type.ordinal == FilterType.CHAPTERS.ordinal)
            recyclerView.setPadding(0, 0, 0, dpToPx(10))
        else if (orientation != Configuration.ORIENTATION_LANDSCAPE)
            recyclerView.setPadding(0, 0, 0, 0)
        else
            recyclerView.setPadding(0, 0, 0, dpToPx(70))
        filterListAdapter.submitList(updatedItem)
        // filterTypeIndex is an adapter position, and notifying it forces that row to rebind even
        // if the diff finds no change. The notify runs right away, while the diff for the
        // submitted list lands later, so it targets the position in the list currently shown.
        filterListAdapter.notifyItemChanged(filterTypeIndex)
    }

    companion object {
        /**
         * Used by the ListAdapter to match rows between successive submitted lists.
         */
        private val itemDiffCallback = object : DiffUtil.ItemCallback<FilterItem>() {
            // Items match only when they are equal. So a row whose FilterItem changes in any field
            // that equals compares is handled as a removal plus an insertion, not as an in-place
            // change.
            override fun areItemsTheSame(oldItem: FilterItem, newItem: FilterItem): Boolean = oldItem.type == newItem.type && oldItem == newItem

            // Lint's DiffUtilEquals warning is suppressed for the == comparisons. This check only
            // runs on pairs that areItemsTheSame accepted, which are already equal, so in effect
            // it also compares isSelected.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: FilterItem, newItem: FilterItem): Boolean =
                oldItem.isSelected == newItem.isSelected &&
                        oldItem == newItem &&
                        oldItem == newItem && oldItem.isSelected == newItem.isSelected
        }

    }
}
