/*
 * Shows a card that hosts a practice widget child fragment and points it at study material for the
 * current course. A CourseItem arrives through the activity-scoped view model. handleCourseItem
 * resolves a table-of-contents title from either the book's TOC file or the channel TOC, and
 * openStudy turns it into a book- or channel-related config for reloadPracticeWidget. The widget's
 * reload result picks the header text and the location_in_app value that analytics reuses when the
 * card is tapped. Card visibility is shared state: it is hidden while the course list is empty,
 * the active course lacks channel progress, or a load fails.
 */
package app.evtera

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import logging.AppLogger
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyContainer
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyResult
import com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.PracticeWidgetFragment
import com.dratetia.aqua.R
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.mojo.channels.CourseItem
import com.dratetia.aqua.mojo.channels.CourseViewModel
import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.utils.isNotNullOrBlank
import java.io.File
import toc.util.TocBuilder

class EvteRaFragment : Fragment() {
    /**
     * Last item delivered by courseItemObserver; openStudy reads its ids from here, and a null
     * here makes openStudy hide the card.
     */
    private var courseItem: CourseItem? = null
    /**
     * Child widget created in onViewCreated; reload, updateParams and openFullComponent are all
     * forwarded to it.
     */
    private var practiceWidget: PracticeWidgetFragment? = null
    /**
     * The exam_ready_card container, toggled directly by setRootVisibleOnUi without the checks in
     * setRootViewVisibility.
     */
    private var rootView: View? = null

    /**
     * Activity scope lets code elsewhere in the activity push course items, TOC items and hide
     * requests into this fragment.
     */
    private val evteRaViewModel: EvteRaViewModel by lazy {
        ViewModelProvider(requireActivity()).get(EvteRaViewModel::class.java)
    }
    private val courseViewModel: CourseViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CourseViewModel::class.java)
    }

    /**
     * Fragment-scoped and assigned in onViewCreated, so handleCourseItem, getExpandableItems and
     * openStudy must not run before it.
     */
    private lateinit var bookshelfViewModel: BookshelfViewModel
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Size of the latest course list; while it is 0, setRootViewVisibility keeps the card hidden
     * even when asked to show it.
     */
    private var itemCount: Int = 0
    /**
     * Lives on the fragment instance, so it survives view recreation, unlike the
     * viewLifecycleOwner observers.
     */
    private var hasLoadedObservers = false

    /**
     * Switches between "get_exam_ready" and "other_popular_questions" depending on the widget's
     * reload result, and is sent with the widget params and the click event.
     */
    private var locationInApp: String = "get_exam_ready"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.component_exam_ready, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookshelfViewModel = ViewModelProvider(this).get(BookshelfViewModel::class.java)

        locationInApp = "get_exam_ready"

        val params = mapOf("location_in_app" to locationInApp)
        practiceWidget = PracticeWidgetFragment.newInstance(params)

        // replace falls back to a fresh instance only if practiceWidget is null, using the same
        // params.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.practice_widget_container,
                practiceWidget ?: PracticeWidgetFragment.newInstance(
                    mapOf("location_in_app" to locationInApp)
                ),
            )
            .commit()

        // An empty list queues a hide; itemCount is set before the posted call runs, so
        // setRootViewVisibility already sees 0.
        courseViewModel.list.observe(viewLifecycleOwner) { value ->
            if (value.isEmpty()) mainHandler.post { setRootViewVisibility(View.GONE) }
            itemCount = value.size
        }

        rootView = view.findViewById(R.id.exam_ready_card)

        view.findViewById<TextView>(R.id.tvPracticeExam).also { tvStudy ->
            tvStudy.text = requireActivity().resources.getText(R.string.tvPracticeExam)
            tvStudy.setOnClickListener { openFullComponent() }
        }

        view.findViewById<View>(R.id.tv_practice_title).also {
            ViewCompat.setAccessibilityHeading(it, true)
        }

        // The activity-scoped view model observers are registered only once
        if (!hasLoadedObservers) {
            // Owned by the fragment rather than viewLifecycleOwner, so these observers outlive a
            // destroyed view and would otherwise be added again with each new view.
            evteRaViewModel.expandableItemData.observe(this) {
                // A null item still calls openStudy, with a null title and id.
                mainHandler.post { openStudy(it?.title, it?.id) }
            }

            // Any emitted value, including the initial null, hides the card.
            evteRaViewModel.hideRootData.observe(this) {
                setRootViewVisibility(View.GONE)
            }

            evteRaViewModel.courseItemData.observe(this, courseItemObserver)

            hasLoadedObservers = true
        }

        // true shows rootView directly, skipping the itemCount and channel-progress checks; false
        // or null hides it.
        courseViewModel.onChannelProgressUpdate.observe(viewLifecycleOwner) { value ->
            setRootVisibleOnUi(value == true)
        }
    }

    /**
     * Ignores updates while the fragment is detached or being removed; otherwise it stores the
     * item and queues either study resolution or a hide.
     */
    private val courseItemObserver =
        Observer<CourseItem?> { courseItem ->
            if (isAdded && !isRemoving) {
                this.courseItem = courseItem
                if (this.courseItem != null) {
                    mainHandler.post {
                        handleCourseItem(courseItem)
                    }
                } else {
                    mainHandler.post {
                        setRootViewVisibility(View.GONE)
                    }
                }
            }
        }

    /**
     * With a bookId, a selectedToc found in the book TOC opens that title; otherwise the first
     * top-level TOC entry is opened, and nothing happens if the book is not found. Without a
     * bookId, a matching channel topic opens with its id; otherwise the first sub-item of the
     * first chapter opens; a null channel TOC opens with null title and id.
     */
    private fun handleCourseItem(courseItem: CourseItem?) {
        var title: String?
        setRootViewVisibility(View.VISIBLE)
        if (isNotNullOrBlank(courseItem?.bookId)) {
            // The !! relies on the isNotNullOrBlank check just above.
            bookshelfViewModel.getBookShelfManager()?.getBookById(courseItem?.bookId!!)
                ?.let { book ->
                    val expandableItems =
                        getExpandableItems(courseItem!!.bookId)
                    title =
                        if (isNotNullOrBlank(courseItem.selectedToc) && expandableItems != null) {
                            TocBuilder.findTitleById(expandableItems, courseItem.selectedToc!!)
                        } else {
                            null
                        }
                    if (isNotNullOrBlank(title)) {
                        openStudy(title, null)
                    } else {
                        val tocPath = bookshelfViewModel.getBookTocPath(book)
                        TocBuilder.fromBookToc(
                            bookshelfViewModel.readBookToc(tocPath),
                        ).apply {
                            if (this.isNotEmpty()) openStudy(this[0].title, null)
                        }
                    }
                }
        } else {
            // On this path the course id must be non-null, or the !! throws.
            bookshelfViewModel.loadChannelToc(courseItem?.id!!)?.let { channelToc ->
                title = null
                if (isNotNullOrBlank(courseItem.selectedToc)) {
                    title = TocBuilder.findTopicTitle(channelToc, courseItem.selectedToc!!)
                }
                if (isNotNullOrBlank(title)) {
                    openStudy(title, courseItem.selectedToc)
                } else {
                    TocBuilder.fromChannelToc(channelToc).apply {
                        if (this.isNotEmpty()) {
                            if (!this[0].expandableSubItemList.isNullOrEmpty()) {
                                openStudy(
                                    title = this[0]
                                        .expandableSubItemList
                                        ?.get(0)
                                        ?.title,
                                    topicId = this[0]
                                        .expandableSubItemList
                                        ?.get(0)
                                        ?.id,
                                )
                            }
                        }
                    }
                }
            } ?: run { openStudy(title = null, topicId = null) }
        }
    }

    /**
     * Returns null when the id is blank, the book is unknown, or its TOC file does not exist;
     * otherwise returns the parsed book TOC.
     */
    private fun getExpandableItems(
        bookId: String?,
    ): List<ExpandableItem>? {
        var expandableItems: List<ExpandableItem>? = null
        if (isNotNullOrBlank(bookId)) {
            val book = bookshelfViewModel.getBookShelfManager()?.getBookById(bookId!!)
            if (book != null) {
                val tocPath = bookshelfViewModel.getBookTocPath(book)
                if (File(tocPath).exists()) {
                    val bookToc = bookshelfViewModel.readBookToc(tocPath)
                    expandableItems = TocBuilder.fromBookToc(bookToc)
                }
            }
        }
        return expandableItems
    }

    /**
     * Book courses get BookRelatedConfig carrying the title, and topicId is ignored. Channel
     * courses get ChannelRelatedConfig carrying topicId, and the title is ignored. A blank course
     * id does nothing.
     */
    private fun openStudy(
        title: String?,
        topicId: String?,
    ) {
        val bookId: String?
        if (courseItem != null) {
            bookId = courseItem!!.bookId
            val id = courseItem!!.id
            if (isNotNullOrBlank(id)) {
                if (isNotNullOrBlank(bookId)) {
                    val book = bookshelfViewModel
                        .getBookShelfManager()
                        ?.getBookById(bookId!!)
                    // If the book lookup fails, an empty book id is passed.
                    reloadPracticeWidget(
                        CourseStudyContainer.Config.BookRelatedConfig(book?.bookId.orEmpty(), id, title.orEmpty()),
                    )
                } else {
                    reloadPracticeWidget(
                        CourseStudyContainer.Config.ChannelRelatedConfig(id, topicId.orEmpty()),
                    )
                }
            }
        } else {
            setRootViewVisibility(View.GONE)
        }
    }

    /**
     * Normal keeps "get_exam_ready" with the course header. Other switches to
     * "other_popular_questions" with the recommendations header. Any other Success keeps both but
     * still shows the card, and a non-success result hides it.
     */
    private fun reloadPracticeWidget(config: CourseStudyContainer.Config) {
        practiceWidget?.reload(config) { result ->
            val tvTitle = view?.findViewById<TextView>(R.id.tv_practice_title)
            if (result is CourseStudyResult.Success) {
                when (result) {
                    CourseStudyResult.Success.Normal -> {
                        locationInApp = "get_exam_ready"
                        practiceWidget?.updateParams(mapOf("location_in_app" to locationInApp))
                        tvTitle?.text = getString(R.string.exam_ready_from_your_course)
                    }
                    CourseStudyResult.Success.Other -> {
                        locationInApp = "other_popular_questions"
                        practiceWidget?.updateParams(mapOf("location_in_app" to locationInApp))
                        tvTitle?.text = getString(R.string.hot_topics_recommended_to_you)
                    }
                    else -> {
                        // no-op
                    }
                }
                // Still subject to the itemCount and channel-progress checks.
                setRootViewVisibility(View.VISIBLE)
            } else {
                setRootViewVisibility(View.GONE)
            }
            AppLogger.log("EvteRa:RELOAD: $config Loaded:$result")
        }
    }

    private fun setRootVisibleOnUi(show: Boolean) {
        requireActivity().runOnUiThread {
            rootView?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    // Stays hidden without courses or when the active course has no channel progress
    private fun setRootViewVisibility(state: Int) {
        // Example: state VISIBLE with itemCount 3 but checkIfActiveCourseHasChannelProgress()
        // returning false gives GONE; a null return does not hide the card.
        view
            ?.findViewById<ConstraintLayout>(R.id.exam_ready_card)
            ?.apply {
                visibility =
                    if (state == View.GONE ||
                        itemCount == 0 ||
                        courseViewModel.checkIfActiveCourseHasChannelProgress() == false
                    ) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }
    }

    /**
     * Logs the click with the current locationInApp and the course id, empty when there is no
     * course item, before opening the widget's full view.
     */
    fun openFullComponent() {
        val mapOf =
            buildMap {
                put("location_in_app", locationInApp)
                put("event_category", "Application")
                put("channel_type", courseItem?.id.orEmpty())
            }
        AnalyticsTracker.trackChannelEvent(
            ChannelsSdkAnalyticsEvent(
                AnalyticsEvent.CLICK_STUDY.label,
                mapOf,
            ),
        )
        practiceWidget?.openFullComponent()
    }

    companion object {
        fun newInstance(): EvteRaFragment = EvteRaFragment()
    }
}
