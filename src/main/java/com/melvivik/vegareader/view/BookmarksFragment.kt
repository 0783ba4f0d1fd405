/*
 * Shows a book's bookmarks in a bookmarks view, split into entries for the current title and
 * entries from a past version, and turns a chosen bookmark into a navigation result. newInstance
 * puts the book values into the arguments and loadBookmarks reads them back, running from
 * onViewCreated after the view model is built. The view model's annotations are observed, tagged,
 * wrapped in header and footer rows and pushed to the view, and an empty result switches the view
 * to an empty state. The view calls back through the BookmarkController methods to delete,
 * navigate, record the past-version alert and send analytics.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.bookmarks.events.BookmarkController
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.utils.AnalyticsEventFactory
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.ServiceModule
import com.melvivik.vegareader.viewmodel.BookmarkViewModel
import app.binding3.FragmentBookmarksBinding
import app.audiobook.AudioBookManager
import bookmark.localization.BookmarkLocalization
import audiostate.ActivityIntentListener
import java.util.Calendar

/**
 * Acts as the BookmarkController for the bookmarks view, so binding and bookmarkViewModel must be
 * set before the view calls back.
 */
class BookmarksFragment : BaseReaderFragment(), BookmarkController {
    /**
     * Stays -1 until loadBookmarks reads the arguments; addBookmark compares it against 10, 12 and
     * 13.
     */
    private var bookType = -1
    private var bookId = ""
    /**
     * Becomes "" when the argument is missing, and loadBookmarks only adds it to the lookup ids
     * when it is not empty.
     */
    private var legacyBookId: String? = null
    private var bookTitle = ""
    private lateinit var binding: FragmentBookmarksBinding
    /**
     * Not stored in the arguments Bundle, so a fragment rebuilt by the system through its empty
     * constructor has null here and every call through it is skipped.
     */
    private var tocCallback: ActivityIntentListener? = null
    private lateinit var bookmarkViewModel: BookmarkViewModel

    /**
     * Start time for the screen-tracking duration sent at the end of loadBookmarks.
     */
    private var openTimeMillis: Long = 0

    companion object {
        fun newInstance(
            bookType: Int,
            bookId: String,
            legacyBookId: String,
            bookTitle: String,
            tocCallback: ActivityIntentListener?
        ): BookmarksFragment {
            val bookmarkFragment = BookmarksFragment()
            val args = Bundle()
            args.putInt("book_type", bookType)
            args.putString("book_id", bookId)
            args.putString("legacy_book_id", legacyBookId)
            args.putString("book_title", bookTitle)
            // The callback is set on the instance because it cannot go into the Bundle with the
            // other values.
            bookmarkFragment.setTocCallback(tocCallback)
            bookmarkFragment.arguments = args
            return bookmarkFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        openTimeMillis = Calendar.getInstance().timeInMillis
        binding = FragmentBookmarksBinding.inflate(inflater, container, false)
        AppUtil.setTextDirectionForRtl(binding.root)
        return binding.root
    }

    /**
     * Puts the view back into its progress state so stale rows are not shown when the fragment
     * returns.
     */
    override fun onPause() {
        super.onPause()
        clearBookmarkViews()
    }

    override fun onResume() {
        super.onResume()
        binding.bookmarksView?.updateIllustration()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val repo = ServiceModule.provideAquilaRepository(requireActivity().application)
        // Uses the repository as the factory, so the view model is scoped to this fragment and
        // survives configuration changes.
        bookmarkViewModel = ViewModelProvider(this, repo)[BookmarkViewModel::class.java]
        // Must follow the view model assignment because loadBookmarks observes it straight away.
        loadBookmarks()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        clearBookmarkViews()
    }

    /**
     * load bookmark from database.
     */
    private fun loadBookmarks() {
        // Without arguments the fields keep their defaults, -1 and "".
        arguments?.let {
            bookType = it.getInt("book_type")
            bookId = it.getString("book_id") ?: ""
            legacyBookId = it.getString("legacy_book_id") ?: ""
            bookTitle = it.getString("book_title") ?: ""
        }
        // Starts with no localization; the empty-state strings are only supplied later if no
        // annotations come back.
        binding.bookmarksView.initialize(null, this, DataManager.currentTheme, DataManager.bookType, true)
        binding.bookmarksView.setImage(null)
        // Ids to query, e.g. bookId "A", actualBookId "B", actualProductId "C" and a non-empty
        // legacy id "L" give [A, B, C, L]; equal ids are not removed.
        val list = arrayListOf(
            bookId,
            DataManager.actualBookId,
            DataManager.actualProductId
        )
        if (!TextUtils.isEmpty(legacyBookId)) list.add(legacyBookId!!)
        if (!TextUtils.isEmpty(DataManager.legacyProductId)) list.add(DataManager.legacyProductId)
        // Bound to the view's lifecycle, so it stops when the view is destroyed and runs again on
        // every change to the annotations.
        bookmarkViewModel.getAnnotationsByIds(list).observe(viewLifecycleOwner, object : Observer<List<Annotations>> {
                override fun onChanged(t: List<Annotations>) {
                    t?.let {
                        if (!t.isEmpty()) {
                            var bookmarkItemList =
                                bookmarkViewModel.buildBookmarkItems(t, false)

                            // Case-sensitive exact matches, and items matching no id are dropped.
                            // filter keeps the same objects, so an item matching both lists ends
                            // up flagged as past version, because that loop runs second.
                            val currentTitleItems = bookmarkItemList.filter {
                                it.bookId.equals(getBookKey(), ignoreCase = false) ||
                                        it.bookId.equals(DataManager.actualBookId, ignoreCase = false) ||
                                        it.bookId.equals(DataManager.actualProductId, ignoreCase = false)
                            }
                            currentTitleItems.forEach { it.isPastversionBM = false }

                            val pastVersionItems = bookmarkItemList.filter {
                                it.bookId.equals(getLegacyId(), ignoreCase = false) ||
                                        it.bookId.equals(DataManager.legacyProductId, ignoreCase = false)
                            }
                            pastVersionItems.forEach { it.isPastversionBM = true }

                            // Build bookmark list to show
                            var list: MutableList<BookmarkItem> = mutableListOf()
                            list.addAll(currentTitleItems)

                            // - Only add an empty row after the current title BMs if any
                            if (list.isNotEmpty()) {
                                // Footer row closing the current-title section.
                                list.add(BookmarkItem(isFooter = true))
                            }

                            // - Only show past version header and BMs if exists
                            if (pastVersionItems.isNotEmpty()) {
                                // The full order is current items, footer, past-version title
                                // header, optional alert row, past items, past-version footer.
                                list.add(BookmarkItem(isPastVersionTitleHeader = true))
                                // The alert row keeps appearing until clearBookmarks records it as
                                // shown for this bookId.
                                if (!isPastVersionAlertShown()) {
                                    list.add(
                                        BookmarkItem(isPastVersionHeader = true))
                                }
                                list.addAll(pastVersionItems)
                                list.add(BookmarkItem(isFooter = true, isPastVersionFooter = true))
                            }

                            showBookmarks(list)
                        } else {
                            // Re-initializes the view with the empty-state texts and image instead
                            // of a list.
                            binding.bookmarksView.initialize(
                                BookmarkLocalization(
                                    getString(R.string.bookmark_empty_header),
                                    getString(R.string.bookmark_empty_message),
                                    getString(R.string.bookmark_selected),
                                    getString(R.string.bookmarks_selected)
                                ),
                                this@BookmarksFragment,
                                DataManager.currentTheme,
                                DataManager.bookType,
                                true
                            )
                            binding.bookmarksView.setImage(R.drawable.empty_state_bookmarks)
                        }
                    }
                }
            })

        //page tracking
        val closeTime = Calendar.getInstance().timeInMillis
        // The duration runs from onCreateView up to registering the observer, not up to the list
        // being shown.
        AnalyticsHelper.sendScreenTrackingView(
            (closeTime - openTimeMillis).toString(),
            "Bookmarks",
            "Bookmarks view"
        )
        AnalyticsEvents.trackScreenView(
            "Bookmark"
        )
    }

    /**
     * The key includes bookId, so each book keeps its own shown flag.
     */
    private fun markPastVersionAlertShown() {
        context
            ?.getSharedPreferences("PREFERENCES_BOOKMARK", Context.MODE_PRIVATE)
            ?.let { sp ->
                sp.edit().apply {
                    putBoolean("BOOKMARK_PAST_VERSION_ALERT_$bookId", true)
                    apply()
                }
            }
    }

    /**
     * Returns false when there is no context or the key was never written.
     */
    private fun isPastVersionAlertShown(): Boolean {
        return context
            ?.getSharedPreferences("PREFERENCES_BOOKMARK", Context.MODE_PRIVATE)
            ?.getBoolean("BOOKMARK_PAST_VERSION_ALERT_$bookId", false) ?: false
    }

    /**
     * Render the book marks passed
     *
     * @param bookMarkList books marks to be shown
     */
    private fun showBookmarks(bookMarkList: List<BookmarkItem>?) {
        bookMarkList?.let {
            // Passes a new ArrayList copy, so the view does not hold the list built in the
            // observer.
            binding.bookmarksView.updateBookmarks(ArrayList(bookMarkList))
        }
    }

    /**
     * clear all the views associated with the bookmarks view.
     */
    private fun clearBookmarkViews() {
        // Called from onPause and onSaveInstanceState; binding must already be initialized.
        if (binding.bookmarksView != null) {
            binding.bookmarksView.showProgress()
            binding.bookmarksView.notifyAdapterChanged()
        }
    }


    /**
     * Returns the legacy id, not the current book id.
     */
    override fun getCurrentTitle(): String? = legacyBookId

    override fun removeBookmark(bookmarkItem: BookmarkItem?) {

    }

    /**
     * Only records the past-version alert as shown, so the alert row is left out the next time the
     * list is built.
     */
    override fun clearBookmarks(): Unit = markPastVersionAlertShown()

    /**
     * Deletes the given items through the view model, then dismisses through the callback when one
     * is set.
     */
    override fun setBookmarks(bookmarks: List<BookmarkItem>) {
        bookmarkViewModel.deleteBookmarks(bookmarks.toMutableList())
        tocCallback?.onDismiss()
    }

    override val sourceId: String
        get() = bookId

    /**
     * Each tracker below sends a fixed BookmarkAction together with the label.
     */
    override fun trackClickEvent(eventLabel: String) {
        AnalyticsEvents.trackTocBookmarkEvent(AnalyticsEvents.BookmarkAction.CLICK_BOOKMARK,eventLabel)
    }

    override fun trackViewEvent(eventLabel: String) {
        AnalyticsEvents.trackTocBookmarkEvent(AnalyticsEvents.BookmarkAction.REMOVE_INDIVIDUAL_BOOKMARK,eventLabel)
    }

    override fun trackDismissEvent(eventLabel: String) {
        AnalyticsEvents.trackTocBookmarkEvent(AnalyticsEvents.BookmarkAction.REMOVE_ALL_BOOKMARK,"REMOVE_ALL_BOOKMARK")
    }

    fun getLegacyId(): String? {
        return legacyBookId
    }

    fun getBookKey(): String {
        return bookId
    }

    override fun addBookmark(bookmarkItem: BookmarkItem?) {
       bookmarkItem?.apply {
           // Inside apply, bookId is the item's, so items without a book id or belonging to the
           // legacy id are ignored and nothing is launched.
           if(!bookId.isNullOrEmpty() && !bookId.equals(legacyBookId,ignoreCase = false)) {
               val intent = Intent()
               // Type 13, or type 10 with a loaded table of contents, navigates by page id; every
               // other case navigates by page label.
               if (bookType == 13
                   || bookType == 10 && DataManager.bookToc != null
               ) {
                   val pageId = bookmarkViewModel.getPageIdForRow(id, bookType)
                   intent.putExtra("page_id", pageId)
                   intent.putExtra("printpage number", printPageNo)
                   // -> here set it as from bookmark
                   intent.putExtra("is_from_bookmark", true)
               } else {
                   AudioBookManager.trackEvent(
                       AudioBookManager.EventName2.NAVIGATE_TO_BOOKMARK_EVENT,
                       AnalyticsEventFactory.createEvent(
                           book_id = this@BookmarksFragment.bookId,
                           book_title = bookTitle,
                           selected_bookmark = title.toString()
                       )
                   )
                   // For type 10 an all-digit label is lowered by one, e.g. "12" becomes "11";
                   // other labels and null pass through unchanged.
                   var pageNo = when (bookType) {
                       10 -> {
                           val pageNumber = bookmarkViewModel.getPageLabel(
                               id,
                               bookType
                           )
                           if (pageNumber != null && TextUtils.isDigitsOnly(pageNumber)) {
                               (pageNumber.toInt() - 1).toString()
                           } else {
                               pageNumber
                           }
                       }

                       12 -> {
                           bookmarkViewModel.getPageLabel(
                               id,
                               bookType
                           )
                       }

                       else ->
                           bookmarkViewModel.getPageLabel(
                               id,
                               bookType
                           )
                   }
                   intent.putExtra("page_number", pageNo)
                   intent.putExtra("printpage number", printPageNo)
                   // -> here set it as from bookmark
                   intent.putExtra("is_from_bookmark", true)
               }
               // On tablets the intent goes to the callback with request code 10001; otherwise it
               // becomes the hosting activity's OK result and that activity is closed.
               if (BookmarkViewModel.isTablet(requireContext())) {
                   tocCallback?.launchIntentForResult(intent, 10001)
               } else {
                   requireActivity().setResult(AppCompatActivity.RESULT_OK, intent)
                   requireActivity().finish()
               }
           }
        }
    }

    /**
     * Called by newInstance; the value is lost if the fragment is recreated.
     */
    fun setTocCallback(tocCallback: ActivityIntentListener?) {
        this.tocCallback = tocCallback
    }

    override fun trackOpenEvent(eventLabel: String) {
        AnalyticsEvents.trackTocBookmarkEvent(AnalyticsEvents.BookmarkAction.UNDO_BOOKMARK,eventLabel)
    }
}
