/*
 * Shows a themed list of recent items inside a RelativeLayout, with an empty state, a selection
 * action bar and clear-all with undo. The layout is inflated in the constructor, but init must run
 * before any method that uses recentViewAdapter, because init creates that adapter and applies the
 * colours. When items are selected, the adapter calls back here to slide the action bar in or out,
 * and the delete action removes the selected items after reporting them to the handler. The sticky
 * bottom button asks for confirmation in a dialog, then clears the list and shows an undo bar.
 * Whenever the list becomes empty, the empty state and its orientation-specific illustration are
 * shown again.
 */
package com.melvivik.vegareader.recentview.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import recentview.callback.RecentItemListener
import app.recentview.addTrailingItem
import app.recentview.theme.ThemeResources
import expandable.text.hideViews
import expandable.text.showViews

import com.melvivik.vegareader.recentview.R
import com.melvivik.vegareader.recentview.model.RecentItem

import app.recent.RecentItemListener as RecentHandler

import recentbinding.RecentViewBinding
import adapter.RecentViewAdapter

/**
 * Serves as the adapter's selection listener, the delete button's click listener and the item
 * listener, so the adapter built in init reports back to this view.
 */
class RecentView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),RecentViewAdapter.SelectionListener,
    View.OnClickListener, RecentItemListener {

    private lateinit var binding: RecentViewBinding
    enum class Theme(val value: Int) {
        SEPIA(2),
        NIGHT(3)
    }
    /**
     * Stays true until init sets it, so an orientation change before init shows an illustration.
     */
    private var illustrationEnabled = true
    private var recentHandler: RecentHandler? = null
    /**
     * Treated as dp for the list's bottom padding (82 × density, for example 246 px at density 3),
     * but passed unchanged as the translationY distance of the action bar.
     */
    private val actionBarHeight = 82f
    /**
     * In milliseconds; converted to Long for the animator.
     */
    private val animationDuration = 200f
    private lateinit var recentViewAdapter: RecentViewAdapter
    /**
     * Holds the item most recently reported by onRecentItemClicked.
     */
    private var currentItem: RecentItem? = null

    init {
        // Passing true attaches the inflated views directly as children of this layout.
        binding = RecentViewBinding.inflate(LayoutInflater.from(context), this, true)

        // Setup RecyclerView
        val layoutManager = LinearLayoutManager(context)
        binding.recentListView.layoutManager = layoutManager
        binding.recentListView.isNestedScrollingEnabled = true

        // Clicks go through onClick, which acts only when the view id is actionDelete.
        binding.actionDelete.setOnClickListener(this)

        // Bottom sticky foot
        val regularFont by lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }
        binding.bottomStickyItem.typeface = regularFont
        binding.bottomStickyItem.setOnClickListener { onBottomStickyClick(this, it) }

        binding.closeAllRecent.setOnClickListener { onSelectAllClick(this, it) }
        binding.undoAllRecent.setOnClickListener { onUndoClick(this, it) }
    }

    /**
     * Reselects the portrait or landscape illustration before handing the change to the
     * superclass.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        updateIllustrationVisibility()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Looks up every colour and drawable in ThemeResources with the same theme integer; the four
     * containers all get the same background colour.
     */
    private fun applyTheme(theme: Int) {
        val themeResources = ThemeResources

        binding.root.setBackgroundColor(ContextCompat.getColor(context, themeResources.getThemeColor(theme)))
        binding.emptyStateLayout.setBackgroundColor(ContextCompat.getColor(context, themeResources.getThemeColor(theme)))
        binding.allRecentLayout.setBackgroundColor(ContextCompat.getColor(context, themeResources.getThemeColor(theme)))
        binding.recentListView.setBackgroundColor(ContextCompat.getColor(context, themeResources.getThemeColor(theme)))

        binding.emptyMessageTitle.setTextColor(ContextCompat.getColor(context, themeResources.getTitleColor(theme)))
        binding.emptyMessage.setTextColor(ContextCompat.getColor(context, themeResources.getSubtitleColor(theme)))

        binding.undoAllRecentLayout.background = ContextCompat.getDrawable(context, themeResources.getUndoBackground(theme))
        binding.undoAllRecent.background = ContextCompat.getDrawable(context, themeResources.getUndoDrawable(theme))
        binding.recentUndoMessage.setTextColor(ContextCompat.getColor(context,  themeResources.getUndoColor(theme)))
        binding.closeAllRecent.setImageDrawable(ContextCompat.getDrawable(context, themeResources.getCloseIconDrawable(theme)))

        binding.bottomStickyItem.setTextColor(ContextCompat.getColor(context, themeResources.getRemoveBookmarkColor(theme)))
    }

    /**
     * Applies the theme first and then builds the adapter, passing this view as both of its
     * listener arguments. Only the empty case changes visibility here, and the adapter is attached
     * last.
     */
    fun init(recentItemList: ArrayList<RecentItem>, recentHandler: RecentHandler?, theme: Int, bookType: Int, isIllustrationEnabled: Boolean) {
        applyTheme(theme)
        illustrationEnabled = isIllustrationEnabled
        this.recentHandler = recentHandler
        recentViewAdapter = RecentViewAdapter(context, recentItemList, recentHandler, this, this, theme, bookType)

        // Check if recent list is empty and setup empty state accordingly
        val isEmpty = recentItemList.isEmpty()
        if (isEmpty) {
            showViews(binding.emptyStateLayout)
            setupEmptyState()
            updateIllustrationVisibility()
        }

        binding.recentListView.adapter = recentViewAdapter
    }

    /**
     * Forwards to setEmptyImage with no bitmap.
     */
    fun setEmptyStateImage(@DrawableRes imageResId: Int?) {
        setEmptyImage(imgResId = imageResId)
    }

    /**
     * The resource id wins when both are given; if both are null the current image stays.
     */
    fun setEmptyImage(@DrawableRes imgResId: Int? = null, bitmap: Bitmap? = null) {
        when {
            imgResId != null -> binding.emptyStateImageView.setImageResource(imgResId)
            bitmap != null -> binding.emptyStateImageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Needs init to have created the adapter. isEmpty is computed before addTrailingItem runs, so
     * the check sees only the caller's items.
     */
    fun updateRecentList(recentList: ArrayList<RecentItem>) {
        // Check if recent list is empty and setup empty state accordingly
        val isEmpty = recentList.isEmpty()
        if (isEmpty) {
            showViews(binding.emptyStateLayout)
            setupEmptyState()
            updateIllustrationVisibility()
        } else {
            hideViews(binding.emptyStateLayout)
            showViews(binding.recentListView)
        }

        addTrailingItem(recentList)
        recentViewAdapter.updateItems(recentList)
    }

    /**
     * Reads the count after the adapter updates the item. The bar is animated in only if it is not
     * already visible, while a count of zero animates it out.
     */
    override fun onSelectionChanged(position: Int, selected: Boolean) {
        recentViewAdapter.setItemSelected(position, selected)
        val selectedCount = recentViewAdapter.selectedCount
        if (selectedCount > 0) {
            binding.selectCount.text = String.format("", selectedCount)
            if (binding.actionContainer.visibility != View.VISIBLE) {
                setActionBarVisible(true, true)
            }
        } else {
            setActionBarVisible(false, true)
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.actionDelete) {
            deleteSelected()
        }
    }

    /**
     * Called by the sticky bottom button. The dialog cannot be dismissed by back or an outside
     * tap, so only its two buttons close it.
     */
    override fun onLoadMore() {
        val builder = AlertDialog.Builder(context)
        val items = recentViewAdapter.items
        // Counts items that have an id and are not undo items. Exactly one picks the single-item
        // message; zero, two or more, or a null list, pick the clear-all message.
        val isSingleItem = items?.filter { it.getId() != null && !it.isUndoItem() }?.size == 1

        val msg = if (isSingleItem) {
            context.getString(R.string.recent_clear_alert_msg)
        } else {
            context.getString(R.string.recent_clear_all_alert_msg)
        }
        builder.setMessage(msg)
        builder.setPositiveButton(
            context.getString(R.string.recents_delete_confirm)
        ) { dialog, which -> onClearConfirmed(this, dialog, which) }
        builder.setNegativeButton(
            context.getString(R.string.recent_delete_cancel)
        ) { dialog, which -> onClearCancelled(dialog, which) }
        val dialog = builder.create()
        dialog.setCancelable(false)
        val window = dialog.window
        window?.setDimAmount(0.3f)
        dialog.show()
    }

    /**
     * Hides the sticky button at the bottom of the list. Otherwise the label depends on itemCount:
     * 3 gives the clear-all text and 2 gives the single clear text.
     */
    override fun onRecentItemClicked(viewPosition: RecentViewAdapter.ViewPosition?,recentItem: RecentItem?, isBottomReached: Boolean) {
        currentItem = recentItem
        if (isBottomReached) {
            hideViews(binding.bottomStickyItem)
        } else {
            binding.bottomStickyItem.text =
                if (recentViewAdapter.itemCount > 2)
                    resources.getString(R.string.recent_clear_all_button)
                else
                    resources.getString(R.string.recent_clear_button)
            showViews(binding.bottomStickyItem)
        }
    }

    /**
     * Shows the undo bar in place of the list area before the adapter clears, then reports the
     * event to the handler.
     */
    private fun onClearConfirmed(recentView: RecentView, dialog: DialogInterface, which: Int) {
        // Show the undo option
        recentView.binding.undoAllRecentLayout.visibility = View.VISIBLE
        recentView.binding.allRecentLayout.visibility = View.GONE
        recentViewAdapter.clearAllItems()
        recentHandler?.onEventTracked("")
    }

    private fun onClearCancelled(dialog: DialogInterface, which: Int) {
        // Nothing to Do
    }

    /**
     * Only hides the list and styles the text; callers make emptyStateLayout visible themselves.
     */
    private fun setupEmptyState() {
        // Hide the RecyclerView
        hideViews(binding.recentListView)

        binding.emptyMessageTitle.text = resources.getString(R.string.recent_empty_msg_header)
        binding.emptyMessage.text = resources.getString(R.string.recent_empty_msg_body)
        val regularFont by lazy { ResourcesCompat.getFont(context, R.font.hind_regular)!! }
        val semiBoldFont by lazy { ResourcesCompat.getFont(context, R.font.hind_semibold)!! }
        binding.emptyMessageTitle.typeface = semiBoldFont
        binding.emptyMessage.typeface = regularFont
    }

    /**
     * Returns null when there are no selected positions, or when the mapped list is not an
     * ArrayList at runtime. Positions with no item or with a null id are dropped.
     */
    fun getSelectedItems(): ArrayList<RecentItem>? {
        return recentViewAdapter.selectedPositions?.mapNotNull {
            recentViewAdapter.getItemAt(it)
                ?.takeIf { recentItem -> recentItem.getId() != null }
        } as? ArrayList<RecentItem>
    }

    /**
     * Restores the adapter's items and swaps the undo bar back for the list area.
     */
    fun resetList() {
        recentViewAdapter.resetItems()
        binding.undoAllRecentLayout.visibility = View.GONE
        binding.allRecentLayout.visibility = View.VISIBLE
    }

    /**
     * Uses the same filter as getSelectedItems: missing items and items without an id are skipped.
     */
    private fun resolveItems(positions: List<Int>): List<RecentItem> =
        positions.mapNotNull { pos ->
            recentViewAdapter.getItemAt(pos)
                ?.takeIf { it.getId() != null }
        }

    /**
     * The !! throws if the adapter has no selection list. Positions go highest first so earlier
     * removals never shift later ones: for selection [1, 4], 4 is removed and then 1. The handler
     * receives the resolved items before anything is removed.
     */
    private fun deleteSelected() {
        recentViewAdapter.selectedPositions!!.sortedDescending().also { positions ->
            recentHandler?.onRecentItemsLoaded(resolveItems(positions))
            positions.forEach { pos ->
                recentViewAdapter.getItemAt(pos)?.also(recentViewAdapter::removeItem)
                recentViewAdapter.onItemRemoved(pos)
            }
            if (recentViewAdapter.itemCount == 0) {
                showViews(binding.emptyStateLayout)
                setupEmptyState()
            }
            // Hidden without animation because the selection has just been removed.
            setActionBarVisible(false, false)
        }
    }

    /**
     * When showing, the bar starts 82 units down and slides to 0, and the list gets 82 dp of
     * bottom padding so the bar does not cover it. When hiding, the padding is 0 and the bar
     * slides from 0 to 82.
     */
    private fun setActionBarVisible(visible: Boolean, animate: Boolean) {
        val fromTranslation = if (visible) actionBarHeight else 0f
        val toTranslation = if (visible) 0f else actionBarHeight
        if (visible) {
            binding.actionContainer.translationY = actionBarHeight
            showViews(binding.actionContainer)
        }
        binding.recentListView.setPadding(
            0,
            0,
            0,
            (context.resources.displayMetrics.density * fromTranslation).toInt()
        )
        if (animate) {
            val animator = ObjectAnimator.ofFloat(
                binding.actionContainer,
                "translationY",
                fromTranslation,
                toTranslation
            )
            animator.interpolator = DecelerateInterpolator()
            animator.duration = animationDuration.toLong()
            // The bar is hidden only when the animation ends, so it stays visible while sliding
            // out.
            if (!visible) {
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        hideViews(binding.actionContainer)
                    }
                })
            }
            animator.start()
        } else {
            // Without animation the bar moves straight to its final offset.
            binding.actionContainer.translationY = toTranslation
            if (visible) {
                showViews(binding.actionContainer)
            } else {
                hideViews(binding.actionContainer)
            }
        }
    }

    /**
     * The confirmation dialog opens only when init was given a non-null handler.
     */
    private fun onBottomStickyClick(recentView: RecentView, view: View) {
        recentHandler?.let { recentView.onLoadMore() }
    }

    /**
     * Clears at once without the confirmation dialog.
     */
    private fun onSelectAllClick(recentView: RecentView, view: View) {
        recentView.clearAllRecent()
    }

    /**
     * The adapter restores its items before the list area becomes visible again.
     */
    private fun onUndoClick(recentView: RecentView, view: View) {
        recentViewAdapter.undo()
        recentView.binding.undoAllRecentLayout.visibility = View.GONE
        recentView.binding.allRecentLayout.visibility = View.VISIBLE
    }

    /**
     * Copies every item except footers; returns an empty list when the adapter has no items.
     */
    private fun getAllRecent(): ArrayList<RecentItem> {
        return ArrayList<RecentItem>().apply {
            recentViewAdapter.items?.forEach {
                if(!it.isFooter()) {
                    add(it)
                }
            }
        }
    }

    /**
     * The handler receives the full list before anything is removed. Removal runs from the last
     * index down, so three items go at indices 2, 1, 0. The list is read again afterwards to
     * decide whether to show the empty state.
     */
    fun clearAllRecent() {
        getAllRecent().also {
            recentHandler?.onRecentItemsLoaded(it)
            it.withIndex().reversed().forEach { (index, recentItem) ->
                recentViewAdapter.removeItem(recentItem)
                recentViewAdapter.onItemRemoved(index)
            }
        }

        if (getAllRecent().isEmpty()) {
            showViews(binding.emptyStateLayout)
            setupEmptyState()
        }
        binding.undoAllRecentLayout.visibility = View.GONE
        binding.allRecentLayout.visibility = View.VISIBLE
    }

    /**
     * Safe calls allow for layouts where one illustration view is missing. When illustrations are
     * disabled, both views end up GONE.
     */
    fun updateIllustrationVisibility() {
        if (illustrationEnabled) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.recentIllustrationLandscape?.visibility = View.VISIBLE
                binding.recentIllustration?.visibility = View.GONE
            } else {
                binding.recentIllustrationLandscape?.visibility = View.GONE
                binding.recentIllustration?.visibility = View.VISIBLE
            }
        } else {
            binding.recentIllustration.visibility = if (illustrationEnabled) View.VISIBLE else View.GONE
            binding.recentIllustrationLandscape.visibility = if (illustrationEnabled) View.VISIBLE else View.GONE
        }
    }
}
