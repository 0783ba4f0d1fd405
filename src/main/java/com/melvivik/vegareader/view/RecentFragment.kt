/*
 * Shows a book's recent reading history as a list and turns a tapped entry into a page to open.
 * After onCreateView sets up the binding and a main-thread handler, onViewCreated builds the view
 * model, and loadRecents observes the history for the book id from the arguments, turning rows
 * into items with relative-time labels. While visibleToUser is true, each update and each refresh
 * posts another refresh sixty seconds later so the labels age; onPause removes the pending one.
 * The binding sits in the companion object, so all instances share it.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding3.FragmentRecentBinding
import app.recent.RecentItemListener
import audiostate.ActivityIntentListener
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.recentview.model.RecentItem
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.ServiceModule
import com.melvivik.vegareader.viewmodel.RecentHistoryViewModel
import java.util.Calendar
import java.util.GregorianCalendar

class RecentFragment : BaseReaderFragment(), RecentItemListener {


    /**
     * Stays -1 until loadRecents copies book_type from the arguments; 13 and 10 select special
     * page lookups in onRecentItemSelected.
     */
    private var bookType = -1
    private var bookId = ""
    private var bookTitle = ""
    /**
     * Set in onCreateView; loadRecents reports the milliseconds since then with every history
     * update.
     */
    private var openedTimeMillis = 0L
    private var tocCallback: ActivityIntentListener? = null
    private var handler: Handler? = null
    /**
     * Gates scheduleRefresh: while false no further refresh is posted, though one already queued
     * still runs once.
     */
    private var visibleToUser = false
    private lateinit var recentViewModel: RecentHistoryViewModel

    /**
     * A single shared Runnable instance, so handler.removeCallbacks can cancel whichever refresh
     * is pending.
     */
    private val refreshRunnable = Runnable {
        refreshFromViewModel()
    }

    companion object {
        private lateinit var binding: FragmentRecentBinding

        /**
         * Puts type, id and title in the arguments bundle under the keys loadRecents reads; the
         * callback is kept only in a field, not in the bundle.
         */
        fun newInstance(
            bookType: Int,
            bookID: String,
            bookTitle: String,
            tocCallback: ActivityIntentListener?
        ): RecentFragment {
            val fragmentOne = RecentFragment()
            val args = Bundle()
            args.putInt("book_type", bookType)
            args.putString("book_id", bookID)
            args.putString("book_title", bookTitle)
            fragmentOne.setTocCallback(tocCallback)
            fragmentOne.arguments = args
            return fragmentOne
        }
    }

    /**
     * Turns an access time into a relative label by stepping up from seconds to years. Null gives
     * an empty string, and less than one second ago, or a future time, reads as one second. For
     * example 90 s gives diffMinutes 1, the single-minute text, and 10800 s gives 180 minutes,
     * that is 3 hours. Two to six days all give the one-week text.
     */
    private fun formatRelativeTime(timestamp: Long?): String {
        if (timestamp == null) return ""
        val nowMillis = System.currentTimeMillis()
        val diffSeconds = (nowMillis - timestamp) / 1000
        if (diffSeconds < 1) {
            return resources.getString(R.string.recent_time_msg_sec, 1)
        }
        if (diffSeconds < 45) {
            // Unlike the other branches this goes through activity, so it yields an empty string
            // when there is none.
            return activity?.resources?.getString(R.string.recent_time_msg_sec, diffSeconds) ?: ""
        }
        val diffMinutes = diffSeconds / 60
        if (diffMinutes < 2) return resources.getString(R.string.recent_time_msg_min_1)
        if (diffMinutes < 60) return resources.getString(R.string.recent_time_msg_min, diffMinutes)
        val diffHours = diffMinutes / 60
        if (diffHours < 2) return resources.getString(R.string.recent_time_msg_hr_1)
        if (diffHours < 24) return resources.getString(R.string.recent_time_msg_hr, diffHours)
        val diffDays = diffHours / 24
        if (diffDays < 2) return resources.getString(R.string.recent_time_msg_day)
        if (diffDays < 7) return resources.getString(R.string.recent_time_msg_week_1)
        // For example 10 days gives diffWeeks 1 and 27 days gives 3; from 28 days on, calendar
        // months decide.
        val diffWeeks = diffDays / 7
        if (diffWeeks < 4) return resources.getString(R.string.recent_time_msg_week, diffWeeks)
        val cal1 = GregorianCalendar()
        cal1.timeInMillis = nowMillis
        val cal2 = GregorianCalendar()
        cal2.timeInMillis = timestamp
        // Months are counted by calendar fields, not elapsed time: now in month 2 and the
        // timestamp in month 10 of the previous year gives 1 * 12 + (2 - 10) = 4. The same
        // calendar month gives 0, which shows the one-month text.
        val diffYears = cal1[Calendar.YEAR] - cal2[Calendar.YEAR]
        val diffMonths = diffYears * 12 + (cal1[Calendar.MONTH] - cal2[Calendar.MONTH])
        if (diffMonths < 1) return resources.getString(R.string.recent_time_msg_month_1)
        if (diffMonths < 12) return resources.getString(R.string.recent_time_msg_month, diffMonths)
        // Twelve or more calendar months back falls through to a formatted date.
        return AppUtil.formatDateString(timestamp)
    }

    /**
     * Must run after recentViewModel is set. The list starts empty with no empty-state image, so
     * nothing shows before the first emission.
     */
    private fun loadRecents() {
        // Without arguments the field defaults stay; with arguments but no book_type key, getInt
        // gives 0.
        arguments?.let { args ->
            bookType = args.getInt("book_type")
            bookId = args.getString("book_id") ?: ""
            bookTitle = args.getString("book_title") ?: ""
        }

        binding.adaRecentView?.init(
            ArrayList(),
            this@RecentFragment,
            DataManager.currentTheme,
            DataManager.bookType,
            true
        )
        binding.adaRecentView?.setEmptyStateImage(null)

        // Bound to the view lifecycle. Each emission updates the list, reports analytics and
        // schedules the next refresh; a null list leaves the view unchanged.
        recentViewModel.getRecentHistory(bookId).observe(viewLifecycleOwner) { recentItems ->
            if (recentItems != null) {
                if (recentItems.size != 0) {
                    showItems(toRecentItems(recentItems))
                } else {
                    // An empty history re-inits the view with an empty list and shows the
                    // empty-state image.
                    binding.adaRecentView?.init(
                        ArrayList(),
                        this@RecentFragment,
                        DataManager.currentTheme,
                        DataManager.bookType,
                        true
                    )
                    binding.adaRecentView?.setEmptyStateImage(R.drawable.empty_state_bookmarks)
                }
            }
            val openedDuration = (Calendar.getInstance().timeInMillis - openedTimeMillis).toString()
            AnalyticsHelper.sendScreenTrackingView(openedDuration, "Recent", "Recent view")
            AnalyticsEvents.trackScreenView("Recents")
            // Together with refreshFromViewModel this keeps a 60-second cycle running while
            // visible.
            scheduleRefresh()
        }
    }

    private fun isTablet(): Boolean {
        return resources.getBoolean(R.bool.is_tablet)
    }

    /**
     * Ignored when the fragment is not attached or the list is null; the list is copied before it
     * goes to the view.
     */
    private fun showItems(recentList: List<RecentItem>?) {
        if (isAdded && !isDetached) {
            recentList?.let { list ->
                binding.adaRecentView?.updateRecentList(ArrayList(list))
            }
        }
    }

    private fun scheduleRefresh() {
        if (visibleToUser) {
            handler?.postDelayed(refreshRunnable, 60000)
        }
    }

    /**
     * Returns an empty list when detached. The row id becomes the item id, which later drives
     * deletion and page lookup.
     */
    private fun toRecentItems(recentHistoryList: List<RecentHistory>): List<RecentItem> {
        val out = ArrayList<RecentItem>()
        if (isAdded && !isDetached) {
            for (item in recentHistoryList) {
                out.add(
                    RecentItem(
                        item.mainChapterName,
                        item.chapterName,
                        formatRelativeTime(item.lastAccessTime),
                        item.id.toString(),
                        false
                    )
                )
            }
        }
        return out
    }

    /**
     * Reads the history synchronously rather than through the observer; a null result skips the
     * update, but the next refresh is still scheduled.
     */
    private fun refreshFromViewModel() {
        val recentHistoryList = recentViewModel.getRecentHistoryList(bookId)
        if (recentHistoryList != null) {
            val items = toRecentItems(recentHistoryList)
            showItems(items)
        }
        scheduleRefresh()
    }

    /**
     * Deletes the history rows for every item given, using each item's id as row id; a missing id
     * is sent as an empty string and a null list sends an empty id list.
     */
    override fun onRecentItemsLoaded(recentItemList: List<RecentItem>?) {
        val rowIds = ArrayList<String>()
        if (recentItemList != null) {
            for (recentItem in recentItemList) {
                rowIds.add(recentItem.getId() ?: "")
            }
        }
        recentViewModel.deleteRecentHistory(rowIds)
    }

    /**
     * Resolves where to go for the tapped entry: type 13 books get a page_id looked up by row id,
     * all others get a page_number string.
     */
    override fun onRecentItemSelected(recentItem: RecentItem?) {
        if (recentItem == null) return
        val data = Intent()
        if (bookType == 13) {
            data.putExtra("page_id", recentViewModel.getPageIdByRowId(recentItem.getId()))
        } else {
            val pageNumber: String? = when {
                bookType != 10 -> {
                    recentViewModel.resolvePageId(recentItem.getId(), bookType)
                }
                // For type 10 without printPageInfo, the resolved number is lowered by one, e.g.
                // "12" becomes "11". A non-numeric value (the row's pageId) goes unchanged.
                DataManager.printPageInfo == null -> {
                    recentViewModel.resolvePageId(recentItem.getId(), bookType)?.let { it.toIntOrNull()?.minus(1)?.toString() ?: it }
                }
                else -> {
                    recentViewModel.resolvePageId(recentItem.getId(), bookType)
                }
            }
            data.putExtra("page_number", pageNumber.toString())
        }

        // Tablets hand the intent to the callback with request code 10001 and stay on this screen;
        // phones return it as the activity result and close the activity.
        if (isTablet()) {
            tocCallback?.launchIntentForResult(data, 10001)
        } else {
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }

    override fun onRecentItemRemoved(recentItem: RecentItem?) {
    }

    /**
     * Removes any pending refresh and posts one at once. The flag is set after posting, but the
     * refresh runs later on the main looper, so scheduleRefresh already sees the new value.
     */
    fun setVisibleToUser(isVisible: Boolean) {
        handler?.removeCallbacks(refreshRunnable)
        handler?.post(refreshRunnable)
        visibleToUser = isVisible
    }

    fun setTocCallback(tocCallback: ActivityIntentListener?) {
        this.tocCallback = tocCallback
    }

    /**
     * Resets the list in the recent view; called from onPause and onSaveInstanceState.
     */
    fun pauseRecentView() {
        binding.adaRecentView?.resetList()
    }

    /**
     * The eventLabel argument is not used; the clear-all action always reports its own label.
     */
    override fun onEventTracked(eventLabel: String) {
        AnalyticsEvents.trackTocHistoryEvent(
            action = AnalyticsEvents.TocNavigationAction.CLEAR_ALL_RECENT_LOCATIONS,
            label = AnalyticsEvents.TocHistoryAction.CLEAR_ALL_RECENT_LOCATIONS,
            eventLabel = AnalyticsEvents.TocNavigationAction.CLEAR_ALL_RECENT_LOCATIONS.label
        )
    }

    /**
     * Cancels the pending refresh. onPause passes the current flag, so visibility stays unchanged
     * and onResume restarts the cycle.
     */
    fun pauseRefresh(isVisible: Boolean) {
        handler?.removeCallbacks(refreshRunnable)
        visibleToUser = isVisible
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        openedTimeMillis = Calendar.getInstance().timeInMillis
        // Created on the main looper, so refreshes touch the views on the UI thread.
        handler = Handler(Looper.getMainLooper())

        // Stored in the companion, so this replaces the binding that every instance uses.
        binding = FragmentRecentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        pauseRefresh(visibleToUser)
        pauseRecentView()
    }

    override fun onResume() {
        super.onResume()
        // isVisible is the fragment's own visibility; this restarts the refresh cycle at once.
        setVisibleToUser(isVisible)
        binding.adaRecentView?.updateIllustrationVisibility()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pauseRecentView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model comes from a factory supplied by ServiceModule and is scoped to this
        // fragment; it must exist before loadRecents observes it.
        val aquilaRepository = ServiceModule.provideAquilaRepository(requireActivity().application)
        recentViewModel = ViewModelProvider(this, aquilaRepository).get(RecentHistoryViewModel::class.java)
        loadRecents()
    }

    /**
     * Unlike onEventTracked, this passes the given label through to analytics.
     */
    override fun onEventLabelTracked(eventLabel: String) {
        AnalyticsEvents.trackTocHistoryEvent(
            action = AnalyticsEvents.TocNavigationAction.NAVIGATE_FROM_RECENT_PAGE,
            label = AnalyticsEvents.TocHistoryAction.NAVIGATE_RECENT_TOC,
            eventLabel = eventLabel
        )
    }
}
