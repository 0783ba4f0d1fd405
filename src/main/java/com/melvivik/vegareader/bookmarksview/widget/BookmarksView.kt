/*
 * Shows a themed list of bookmarks that can be selected, with an empty state, a delete bar that
 * slides up, and a delete-all flow that asks for confirmation and then offers undo; choices are
 * passed on to a BookmarkController. initialize must run before any adapter or localization use,
 * since both are lateinit and the click listeners set up in init call into them. Selection changes
 * come back through onItemSelectionChanged, which drives setActionVisible, and the delete button
 * then removes the selected positions. Delete-all goes through the onDeleteAll dialog, which sets
 * deleteAllPending and swaps in the undo layout; the close button then sends the matching items to
 * the controller, while undo deselects them.
 */
package com.melvivik.vegareader.bookmarksview.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.bookmarks.binding.BookmarksBinding
import app.bookmarks.binding.ProgressBarBinding
import app.bookmarks.events.BookmarkController
import app.search.callback.DeleteAllCallback
import app.view.setGone
import app.view.setVisible
import bookmark.localization.BookmarkLocalization
import bookmarks.adapter.BookmarksAdapter
import bookmarks.theme.BookmarkThemeResources
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.dratetia.ada.bookmarksview.R

class BookmarksView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs),
    BookmarksAdapter.SelectionListener,
    View.OnClickListener,
    DeleteAllCallback {

    private lateinit var bookmarksViewAdapter: BookmarksAdapter
    /**
     * Distance the delete bar slides. It is used as-is for translationY and, scaled by screen
     * density, as the list's bottom padding while the bar shows.
     */
    private val actionOffset = 82f
    private var bookmarksHandler: BookmarkController? = null
    /**
     * Length in milliseconds, converted to Long when the animator is built.
     */
    private val animationDuration = 200f
    private lateinit var localization: BookmarkLocalization
    private var illustrationEnabled: Boolean = true
    /**
     * Set true only for a confirmed past-version delete-all; selectAllBookmarks matches items
     * against it to choose what goes to the controller.
     */
    private var deleteAllPending = false
    private lateinit var binding: BookmarksBinding
    /**
     * Assigned once in init; showEmptyState hides its root.
     */
    private val progressbarBinding: ProgressBarBinding

    /**
     * Falls back to string resources when the caller passes no localization.
     */
    private fun withDefaultLocalization(localization: BookmarkLocalization?): BookmarkLocalization {
        return localization ?: BookmarkLocalization(
            errorHeader = context.getString(R.string.empty_header),
            errorMessage = context.getString(R.string.empty_message),
            bookmarkSelectMessage = context.getString(R.string.bookmark_selected),
            bookmarksSelectMessage = context.getString(R.string.bookmarks_selected)
        )
    }

    init {
        binding = BookmarksBinding.inflate(LayoutInflater.from(context), this, true)
        // The progress bar is attached inside allBookmarkLayout, so it is shown and hidden
        // together with that layout.
        progressbarBinding = ProgressBarBinding.inflate(
            LayoutInflater.from(context),
            binding.allBookmarkLayout,
            true
        )
        val layoutManager = LinearLayoutManager(context)
        binding.bookmarksListView.layoutManager = layoutManager
        binding.bookmarksListView.isNestedScrollingEnabled = true
        binding.actionDelete.setOnClickListener(this)

        val typeface: Typeface =
            lazy{(ResourcesCompat.getFont(context, R.font.hind_regular))!!}.value
        binding.bottomStickyItem.typeface = typeface
        // Opens the normal delete-all dialog, but only after initialize has set a controller.
        binding.bottomStickyItem.setOnClickListener {
            bookmarksHandler?.let {
                onDeleteAll(false)
            }
        }
        // Commits a pending delete-all: the matching items go to the controller and the normal
        // layout comes back.
        binding.closeAllBookmark.setOnClickListener {
            selectAllBookmarks()
        }
        // Undo clears the adapter's selection and restores the normal layout; this needs
        // initialize to have created the adapter.
        binding.undoAllBookmarks.setOnClickListener {
            bookmarksViewAdapter.deselectAll()
            binding.undoAllBookmarkLayout.visibility = View.GONE
            binding.allBookmarkLayout.visibility = View.VISIBLE
            bookmarksHandler?.trackOpenEvent(binding.undoAllBookmarks.contentDescription.toString())
        }
    }

    private fun selectAllBookmarks() {
        val bookmarks = getAllBookmarks()

        val selectedBookmarks = ArrayList<BookmarkItem>().apply {
            bookmarks.forEach {
                // Keeps items whose isPastversionBM equals deleteAllPending. Unless a past-version
                // delete-all was confirmed the flag is false, so only non-past-version items are
                // passed on.
                if (it.isPastversionBM == deleteAllPending) add(it)
            }
        }
        // The controller gets its own ArrayList copy of the chosen items.
        bookmarksHandler?.setBookmarks(
            ArrayList<BookmarkItem>(selectedBookmarks)
        )
        binding.undoAllBookmarkLayout.visibility = View.GONE
        binding.allBookmarkLayout.visibility = View.VISIBLE
    }

    private fun deleteSelectedBookmarks() {
        // Highest positions first so removals do not shift the remaining indices
        val selectedItems = ArrayList(bookmarksViewAdapter.getSelectedPositionSet()!!).apply {
            sortDescending()
        }
        // Bookmarks are resolved before any removal, while the positions still point at them;
        // entries without an id are dropped.
        val selectedBookmarks = resolveBookmarks(selectedItems)
        bookmarksHandler?.setBookmarks(selectedBookmarks)
        selectedItems.forEach { pos ->
            bookmarksViewAdapter.getBookmarkAt(pos)?.let {
                bookmarksViewAdapter.removeBookmark(it)
            }
            bookmarksViewAdapter.removeSelectedItem(pos)
        }
        // Removing the last item switches the view to the empty state.
        if (bookmarksViewAdapter.itemCount == 0) {
            setVisible(binding.emptyStateLayout)
            showEmptyState(localization.errorHeader, localization.errorMessage)
        }
        // Hidden without animation so the bar goes at once; the list's bottom padding returns to
        // 0.
        setActionVisible(visible = false, animated = false)
    }

    private fun resolveBookmarks(positions: List<Int>): List<BookmarkItem> {
        return positions.mapNotNull { position -> bookmarksViewAdapter.getBookmarkAt(position) }
            .filter { item -> item.id != null }
    }

    private fun setActionVisible(visible: Boolean, animated: Boolean) {
        // Showing moves the bar from 82 to 0, and hiding moves it from 0 to 82. Padding uses
        // startY, so on a density-2 screen showing gives 164 px of bottom padding and hiding gives
        // 0.
        val startY = if (visible) actionOffset else 0f
        val endY = if (visible) 0f else actionOffset
        if (visible) {
            // Moved off-screen before being made visible, so it does not appear at its final place
            // before sliding in.
            binding.actionContainer.translationY = actionOffset
            setVisible(binding.actionContainer)
        }
        binding.bookmarksListView.setPadding(
            0,
            0,
            0,
            (startY * context.resources.displayMetrics.density).toInt()
        )

        if (animated) {
            val animator = ObjectAnimator.ofFloat(binding.actionContainer, "translationY", startY, endY)
            animator.interpolator = DecelerateInterpolator()
            animator.duration = animationDuration.toLong()
            // When hiding, the bar stays visible until the slide ends and is then removed from
            // layout.
            if (!visible) {
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        setGone(binding.actionContainer)
                    }
                })
            }
            animator.start()
        } else {
            binding.actionContainer.translationY = endY
            if (!visible) {
                setGone(binding.actionContainer)
            } else {
                setVisible(binding.actionContainer)
            }
        }
    }

    /**
     * Updates the adapter's selection, then shows the count text with the singular or plural
     * phrase. Zero selections slide the bar away.
     */
    override fun onItemSelectionChanged(position: Int, selected: Boolean) {
        bookmarksViewAdapter.updateSelectedPosition(position, selected)
        var selectCount = bookmarksViewAdapter.getSelectedCount()
        if (selectCount > 0) {
            val countPhrase = if (selectCount == 1) localization.bookmarkSelectMessage
            else localization.bookmarksSelectMessage
            binding.selectCount.text = String.format(countPhrase, selectCount)
            // Starts the slide-in only when the bar is not already showing, so later selections
            // don't restart it.
            if (binding.actionContainer.visibility != View.VISIBLE) {
                setActionVisible(true, true)
            }
        } else {
            setActionVisible(false, true)
        }
    }

    override fun onDeleteAll(isPastVersionDeleteAll: Boolean) {
        val builder = AlertDialog.Builder(context)
        val title = bookmarksHandler?.getCurrentTitle()
        val result: List<BookmarkItem>?
        if (isPastVersionDeleteAll && !title.isNullOrEmpty()) {
            deleteAllPending = true
            result = bookmarksViewAdapter.getBookmarkItems()
                ?.filterNot { bookmark -> bookmark.bookId.isNullOrEmpty() }
                ?.filter { bookmark ->
                    val bookId = bookmark.bookId
                    bookId?.contains(title, ignoreCase = false) ?: false
                }
        } else {
            deleteAllPending = false
            result = bookmarksViewAdapter.getBookmarkItems()
        }
        // Counts real bookmarks, skipping those without an id and undo items. Exactly 1 gives the
        // singular title; any other count, or a null list, gives the plural one.
        val itemCount = result?.count { item -> item.id != null && !item.isUndoItem }
        if (itemCount == 1) {
            builder.setTitle(context.getString(R.string.delete_all_bookmark))
        } else {
            builder.setTitle(context.getString(R.string.delete_all_bookmarks))
        }
        var confirmed = false
        builder.setPositiveButton(context.getString(R.string.bookmark_delete_confirm)) { _, _ ->
            confirmed = true
            binding.undoAllBookmarkLayout.visibility = View.VISIBLE
            binding.allBookmarkLayout.visibility = View.GONE
            // The adapter gets the same past-version flag and title that were used to count the
            // items.
            bookmarksViewAdapter.markBookmarksForDeletion(isPastVersionDeleteAll, title)
            bookmarksHandler?.trackDismissEvent("")
        }
        builder.setNegativeButton(context.getString(R.string.bookmark_delete_cancel)) { _, _ ->
            deleteAllPending = false
        }
        // The dismiss listener also fires after either button closes the dialog, so
        // deleteAllPending stays true after a dialog only when a past-version delete-all was confirmed.
        builder.setOnDismissListener { if (!confirmed) deleteAllPending = false }

        val dialog = builder.create()
        // Back presses and outside taps do not close it, so only a button can.
        dialog.setCancelable(false)
        dialog.window?.setDimAmount(.3f)
        dialog.show()
    }

    /**
     * Returns null when the adapter has no selection set. Otherwise it returns the selected
     * bookmarks that have an id, in the set's order.
     */
    fun getSelectedItems(): ArrayList<BookmarkItem>? {
        return bookmarksViewAdapter.getSelectedPositionSet()?.mapNotNull { position -> bookmarksViewAdapter.getBookmarkAt(position) }?.filter { it.id != null }?.let { ArrayList(it) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.actionDelete -> {
                deleteSelectedBookmarks()
            }
        }
    }

    /**
     * Switches the portrait and landscape illustrations before the rest of the configuration
     * change is handled.
     */
    override fun onConfigurationChanged(configuration: Configuration?) {
        updateIllustration()
        super.onConfigurationChanged(configuration)
    }

    /**
     * Must be called before the list is used. It themes the view, stores the controller and
     * localization, and builds the adapter, which reports selections back to this view.
     */
    fun initialize(
        localization: BookmarkLocalization?,
        bookmarksHandler: BookmarkController?,
        theme: Int,
        bookType: Int,
        isIllustrationEnabled: Boolean,

    ) {
        applyTheme(theme)

        illustrationEnabled = isIllustrationEnabled
        this.bookmarksHandler = bookmarksHandler
        this.localization = withDefaultLocalization(localization)

        val dataSet = ArrayList<BookmarkItem>()
        bookmarksViewAdapter =
            BookmarksAdapter(context, dataSet, bookmarksHandler, this, this, theme, bookType)
        // Shows the empty state until updateBookmarks provides data.
        setVisible(binding.emptyStateLayout)
        showEmptyState(this.localization.errorHeader, this.localization.errorMessage)
        updateIllustration()

        binding.bookmarksListView.adapter = bookmarksViewAdapter

    }

    /**
     * Maps the theme id to background, text and icon resources for the list, empty state and undo
     * bar.
     */
    private fun applyTheme(theme: Int) {
        binding.allBookmarkLayout.setBackgroundColor(ContextCompat.getColor(context, BookmarkThemeResources.getBackgroundColor(theme)))
        binding.rootView.setBackgroundColor(ContextCompat.getColor(context, BookmarkThemeResources.getBackgroundColor(theme)))
        binding.emptyMessageTitle.setTextColor(ContextCompat.getColor(context, BookmarkThemeResources.getTitleColor(theme)))
        binding.emptyMessage.setTextColor(ContextCompat.getColor(context, BookmarkThemeResources.getSubTitleColor(theme)))

        binding.undoAllBookmarkLayout.background = ContextCompat.getDrawable(context, BookmarkThemeResources.getUndoBackground(theme))
        binding.undoAllBookmarks.background = ContextCompat.getDrawable(context, BookmarkThemeResources.getUndoIcon(theme))
        binding.undoMessage.setTextColor(ContextCompat.getColor(context, BookmarkThemeResources.getUndoColor(theme)))
        binding.closeAllBookmark.setImageDrawable(ContextCompat.getDrawable(context, BookmarkThemeResources.getCloseIcon(theme)))
    }

    fun notifyAdapterChanged() {
        bookmarksViewAdapter.clearSelectionState()
    }

    /**
     * An empty list shows the empty state and a non-empty list shows the list view. Either way the
     * adapter receives the new items.
     */
    fun updateBookmarks(bookmarks: ArrayList<BookmarkItem>) {
        val isEmpty = bookmarks.isEmpty()
        if (isEmpty) {
            setVisible(binding.emptyStateLayout)
            showEmptyState(localization.errorHeader, localization.errorMessage)
            updateIllustration()
        } else {
            setGone(binding.emptyStateLayout)
            setVisible(binding.bookmarksListView)
        }
        bookmarksViewAdapter.setBookmarks(bookmarks)
    }

    /**
     * When illustrations are enabled, shows the landscape illustration in landscape and the
     * portrait one otherwise; when disabled, hides both.
     */
    fun updateIllustration() {
        if (illustrationEnabled) {
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.bookmarkIllustrationLandscape?.visibility = View.VISIBLE
                binding.bookmarkIllustration?.visibility = View.GONE
            } else {
                binding.bookmarkIllustrationLandscape?.visibility = View.GONE
                binding.bookmarkIllustration?.visibility = View.VISIBLE
            }
        } else {
            binding.bookmarkIllustrationLandscape.visibility = View.GONE
            binding.bookmarkIllustration.visibility = View.GONE
        }
    }

    /**
     * Has the adapter collect its selected bookmarks and puts the normal layout back in place of
     * the undo bar.
     */
    fun showProgress() {
        bookmarksViewAdapter.collectSelectedBookmarks()
        binding.undoAllBookmarkLayout.visibility = View.GONE
        binding.allBookmarkLayout.visibility = View.VISIBLE
    }

    /**
     * A resource id wins over a bitmap; the bitmap is used only when imgResId is null, and with
     * neither the image is left unchanged.
     */
    fun setImage(imgResId: Int? = null, bitmap: Bitmap? = null){
        imgResId?.let { it ->
            binding.emptyStateImageView.setImageResource(it)
        } ?:bitmap?.let { it ->
            binding.emptyStateImageView.setImageBitmap(it)
        }
    }

    /**
     * Copies the adapter's items without footer entries; a null item list gives an empty result.
     */
    private fun getAllBookmarks(): ArrayList<BookmarkItem> {
        val bookmarks = ArrayList<BookmarkItem>()
        for (item in bookmarksViewAdapter.getBookmarkItems().orEmpty()) {
            if (item.isFooter)
                continue
            bookmarks.add(item)
        }
        return bookmarks
    }

    /**
     * Hides the progress bar and the list, then sets the texts with a semibold title and a regular
     * message. The fonts are loaded on each call, and getFont returning null throws here.
     */
    fun showEmptyState(errorHeader: String, errorMessage: String) {
        setGone(progressbarBinding.root, binding.bookmarksListView)
        binding.emptyMessageTitle.text = errorHeader
        binding.emptyMessage.text = errorMessage
        val regularFont: Typeface =
            lazy{(ResourcesCompat.getFont(context, R.font.hind_regular))!!}.value

        val boldFont: Typeface =
            lazy{(ResourcesCompat.getFont(context, R.font.hind_semibold))!!}.value
        binding.emptyMessageTitle.typeface = boldFont
        binding.emptyMessage.typeface = regularFont
    }
}
