/*
 * Hosts a learn widget child fragment that shows where the user should start or continue studying
 * the selected course, and keeps a subtitle and a footer button in step with it. Selected course
 * items arrive through an observer that is registered only between onResume and onPause. Each item
 * is stored in courseItem, its table of contents is loaded through the bookshelf view model, a
 * topic title is chosen, and launchStudy hands a book- or channel-related config to the widget
 * through reloadLearnWidget. The widget's load result can call back into refreshStartButton or
 * applyLocationInApp, which store the location label, set the subtitle and forward the label to
 * the widget. The root view is hidden when the shared course list is empty or the active course
 * reports no channel progress.
 */
package app.startstudy

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentHostBinding
import app.featureflags.FeatureFlagManager
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import logging.AppLogger
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyContainer
import com.melvivik.sdk.channels.main.features.coursestudy.CourseStudyResult
import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetFragment
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.mojo.channels.CourseItem
import com.dratetia.aqua.mojo.channels.CourseType
import com.dratetia.aqua.mojo.channels.CourseViewModel
import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.utils.isNotNullOrBlank
import toc.util.TocBuilder
import java.io.File

class StartStudyFragment : Fragment() {
    private lateinit var bookshelfViewModel: BookshelfViewModel
    /**
     * Scoped to the activity, so the selection is shared with other fragments of the same
     * activity; the lazy lookup calls requireActivity, so first access must come after attach.
     */
    private val startStudyViewModel: SelectionViewModel by lazy { ViewModelProvider(requireActivity()).get(SelectionViewModel::class.java) }
    /**
     * Filled from the arguments bundle written by newInstance, defaulting to false when there are
     * no arguments.
     */
    private var isAuthenticated: Boolean = false
    private val courseViewModel: CourseViewModel by lazy { ViewModelProvider(requireActivity()).get(CourseViewModel::class.java) }
    /**
     * Reloads, parameter updates and full-component opens all go through this reference, so they
     * do nothing until onViewCreated has created the widget.
     */
    private var learnWidgetFragment: LearnWidgetFragment? = null
    /**
     * Kept after the view is destroyed so onCreateView can hand back the same root instead of
     * inflating again.
     */
    private var binding: FragmentHostBinding? = null
    /**
     * One of "start_studying", "continue_studying" or "other_popular_videos"; changed only through
     * applyLocationInApp and sent as the location_in_app analytics parameter.
     */
    private var locationInApp: String = "start_studying"
    /**
     * Size of the last emitted course list; while it is zero, setRootViewVisibility hides the root
     * whatever visibility is requested.
     */
    private var itemCount: Int = 0
    /**
     * Last non-null item seen by the selection observer; launchStudy does nothing while this is
     * null.
     */
    private var courseItem: CourseItem? = null
    private val mainHandler = android.os.Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A view can have only one parent, so on reuse the root is first detached from its old
        // container before being returned again.
        return if (binding == null || binding?.root == null) {
            binding = FragmentHostBinding.inflate(inflater, container, false)
            binding?.root
        } else {
            (binding?.root?.parent as ViewGroup?)?.removeView(binding?.root)
            binding?.root
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes the same observer instance added in onResume, so selection changes are handled
        // only while the fragment is resumed.
        startStudyViewModel.selectedCourseItem.removeObserver(observer)
    }

    override fun onResume() {
        super.onResume()
        // LiveData hands its current value to an observer that becomes active, so each resume
        // replays the latest selection through the whole launch path.
        startStudyViewModel.selectedCourseItem.observe(this, observer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isAuthenticated = arguments?.getBoolean(EXTRA_IS_AUTHENTICATED) ?: false
        binding?.layout?.visibility = View.VISIBLE
        bookshelfViewModel = ViewModelProvider(this).get(BookshelfViewModel::class.java)
        learnWidgetFragment = LearnWidgetFragment.newInstance(mapOf("location_in_app" to "start_studying"))
        // The fallback instance is created only if the field is still null right after the
        // assignment above.
        childFragmentManager.beginTransaction().replace(R.id.fragment_container, learnWidgetFragment ?: LearnWidgetFragment.newInstance(mapOf("location_in_app" to "start_studying"))).commit()

        // Example: an empty list sets itemCount to 0 before the posted runnable runs, so that call
        // hides the root.
        courseViewModel.list.observe(viewLifecycleOwner) { items ->
            if (items.isEmpty()) {
                mainHandler.post { setRootViewVisibility(View.GONE) }
            }
            itemCount = items.size
        }

        binding?.title?.setOnClickListener {
            // When getLdClient returns null the tracking call is skipped, but the widget is still
            // opened.
            FeatureFlagManager.getLdClient()?.track("launch_channel_activateduser_assets")
            openFullComponent()
        }

        // The !! relies on onCreateView having inflated the binding before this point.
        ViewCompat.setAccessibilityHeading(binding?.subtitle!!, true)

        // Any emission, whatever its value, clears and disables the footer and hides the widget
        // container.
        startStudyViewModel.channelOnly.observe(viewLifecycleOwner) { _ ->
            resetUnavailableState()
        }

        // The chosen entry's id is written into the current item's selectedToc, so later refreshes
        // and footer clicks pass it on as lastToc.
        startStudyViewModel.selectedExpandableItem.observe(viewLifecycleOwner) { item ->
            mainHandler.post {
                val expanded = item
                binding?.footer?.text = expanded?.title ?: "-"
                courseItem?.selectedToc = expanded?.id
                launchStudy(expanded?.title, expanded?.id)
            }
        }

        // A null value counts as unavailable and hides the root.
        courseViewModel.onChannelProgressUpdate.observe(viewLifecycleOwner) { isAvailable ->
            setRootViewVisibilityAsync(isAvailable == true)
        }
    }

    /**
     * Sends the click analytics event with the current location label and course id (empty when no
     * course is selected), then asks the widget to open its full view.
     */
    fun openFullComponent() {
        val params = buildMap {
            put("location_in_app", locationInApp)
            put("event_category", "Application")
            put("channel_type", courseItem?.id ?: "")
        }
        AnalyticsTracker.trackChannelEvent(
            ChannelsSdkAnalyticsEvent(
                AnalyticsEvent.CLICK_STUDY.label,
                params
            )
        )
        learnWidgetFragment?.openFullComponent()
    }

    /**
     * Returns null when the id is blank, the book is not on the shelf or its TOC file does not
     * exist; otherwise the file is read and parsed on the calling thread.
     */
    private fun loadTocForBook(bookId: String?): List<ExpandableItem>? {
        if (bookId.isNotNullOrBlank()) {
            val book = bookshelfViewModel.getBookShelfManager()?.getBookByResId(bookId!!)
            if (book != null) {
                val filepath = bookshelfViewModel.getBookTocPath(book)
                val tocFile = File(filepath)
                if (tocFile.exists()) {
                    return TocBuilder.fromBookToc(bookshelfViewModel.readBookToc(filepath))
                }
            }
        }
        return null
    }

    /**
     * Held in a property so onPause can remove exactly the instance that onResume added.
     */
    private val observer = object : Observer<CourseItem?> {
        override fun onChanged(item: CourseItem?) {
            item?.let {
                courseItem = item
                mainHandler.post {
                    // Only a request: setRootViewVisibility still hides the root when the list is
                    // empty or the course reports no channel progress.
                    setRootViewVisibility(View.VISIBLE)
                    when (item.type) {
                        CourseType.BOOK_WITH_MAPPED_CHANNEL -> {
                            val toc = loadTocForBook(item.bookId)
                            if (toc != null) {
                                val book = bookshelfViewModel.getBookShelfManager()?.getBookByResId(item.bookId!!)
                                // A resume title exists only when the stored selectedToc is
                                // non-blank and TocBuilder finds it in the book TOC.
                                var nextTitle = (item.selectedToc?.takeIf { it.isNotNullOrBlank() }?.let {
                                    TocBuilder.findTitleById(toc, it)
                                })
                                if (nextTitle?.isNotNullOrBlank() == true) {
                                    applyLocationInApp("continue_studying")
                                    launchStudy(nextTitle, null)
                                } else {
                                    applyLocationInApp("start_studying")
                                    // Starts from the first TOC entry; if that entry or its title
                                    // is missing, launchStudy shows "-" in the footer.
                                    nextTitle = toc.firstOrNull()?.title
                                    launchStudy(nextTitle, null)
                                }
                                binding?.footer?.setOnClickListener {
                                    // Opens the book's channel in the activity with album details
                                    // and the last chosen TOC entry.
                                    notifyChannelTocListener(book!!.resBookId, item.courseTitle, addAlbum = true, bookTitle = book.title, albumUrl = item.thumbnailUrl, lastToc = item.selectedToc)
                                }
                            } else {
                                resetUnavailableState()
                            }
                        }

                        CourseType.CHANNEL_ONLY -> {
                            val toc = bookshelfViewModel.loadChannelToc(item.id)
                            if (toc != null) {
                                // hasProgress may return null, which the == true check treats as
                                // no progress.
                                if (ChannelsSdkProvider.courseStudyInterface.hasProgress(item.id) == true) {
                                    applyLocationInApp("continue_studying")
                                } else {
                                    applyLocationInApp("start_studying")
                                }
                                if (item.id.isNotNullOrBlank()) {
                                    // Topic lookup order: the stored selectedToc, then the channel
                                    // TOC's userRecentTopicId, then the first sub-item of the
                                    // first channel TOC entry.
                                    var nextTitle = item.selectedToc?.takeIf { it.isNotNullOrBlank() }?.let {
                                        TocBuilder.findTopicTitle(toc, it)
                                    }
                                    if (nextTitle.isNotNullOrBlank()) {
                                        launchStudy(nextTitle, item.selectedToc)
                                    } else {
                                        // Fall back to the user's most recent topic
                                        val pageNumber = toc.userRecentTopicId?.takeIf { it.isNotNullOrBlank() }
                                        if (pageNumber.isNotNullOrBlank()) {
                                            nextTitle = TocBuilder.findTopicTitle(toc, pageNumber!!)
                                        }
                                        if (nextTitle.isNotNullOrBlank()) {
                                            launchStudy(nextTitle, pageNumber)
                                        } else {
                                            val items = TocBuilder.fromChannelToc(toc)
                                            if (items.isNotEmpty()) {
                                                items[0].expandableSubItemList?.let {
                                                    if (it.isNotEmpty()) {
                                                        // When every lookup comes up empty, nothing is
                                                        // launched and the footer keeps whatever text it
                                                        // had.
                                                        launchStudy(it[0].title, it[0].id)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    binding?.footer?.setOnClickListener {
                                        // Passes channelOnly as true positionally, with no album
                                        // or book details.
                                        notifyChannelTocListener(item.id, item.courseTitle, true, lastToc = item.selectedToc)
                                    }
                                } else {
                                    resetUnavailableState()
                                }
                            } else {
                                binding?.footer?.text = "-"
                                binding?.footer?.setOnClickListener(null)
                                launchStudy(null, null)
                                // Disabling must come after launchStudy, because launchStudy
                                // always re-enables the footer.
                                binding?.footer?.isEnabled = false
                            }
                        }
                        else -> {
                            // all other options
                        }
                    }
                }
            } ?: run {
                mainHandler.post {
                    setRootViewVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Enables the footer and sets its text before checking ids, so a blank channel id still
     * updates the footer without reloading the widget. Book items build a BookRelatedConfig from
     * the shelf book's bookId (empty when not found), the channel id and the header, ignoring
     * topicId; channel-only items pass topicId or an empty string.
     */
    private fun launchStudy(header: String?, topicId: String?) {
        courseItem?.let {
            val channelId = it.id
            val resId = it.bookId
            binding?.footer?.isEnabled = true
            binding?.footer?.text = header ?: "-"
            if (channelId.isNotNullOrBlank()) {
                if (resId.isNotNullOrBlank()) {
                    val book = bookshelfViewModel.getBookShelfManager()?.getBookByResId(resId!!)
                    reloadLearnWidget(
                        CourseStudyContainer.Config.BookRelatedConfig(
                            book?.bookId ?: "",
                            channelId,
                            header ?: "",
                        )
                    )
                } else {
                    reloadLearnWidget(
                        CourseStudyContainer.Config.ChannelRelatedConfig(
                            channelId,
                            topicId ?: "",
                        )
                    )
                }
            }
        }
    }

    /**
     * Repeats the observer's start-or-continue rules to update only the location label, without
     * relaunching the widget; it does nothing when the TOC cannot be loaded.
     */
    private fun refreshStartButton() {
        courseItem?.let { item ->
            when (item.type) {
                CourseType.BOOK_WITH_MAPPED_CHANNEL -> {
                    loadTocForBook(item.bookId)?.let { toc ->
                        val title = if (item.selectedToc.isNotNullOrBlank()) {
                            TocBuilder.findTitleById(toc, item.selectedToc!!)
                        } else {
                            null
                        }
                        if (title.isNotNullOrBlank()) {
                            applyLocationInApp("continue_studying")
                        } else {
                            applyLocationInApp("start_studying")
                        }
                    }
                }

                CourseType.CHANNEL_ONLY -> {
                    bookshelfViewModel.loadChannelToc(item.id)?.let {
                        if (ChannelsSdkProvider.courseStudyInterface.hasProgress(item.id) == true) {
                            applyLocationInApp("continue_studying")
                        } else {
                            applyLocationInApp("start_studying")
                        }
                    }
                }

                else -> {
                    // all other options
                }
            }
        }
    }

    /**
     * Leaves the fragment in a "nothing to study" state: default label, disabled footer showing
     * "-" with no click handler, and a hidden widget container.
     */
    private fun resetUnavailableState() {
        applyLocationInApp("start_studying")
        binding?.footer?.text = "-"
        binding?.footer?.isEnabled = false
        binding?.footer?.setOnClickListener(null)
        binding?.fragmentContainer?.visibility = View.GONE
    }

    private fun notifyChannelTocListener(
        channelId: String?,
        headerTitle: String?,
        channelOnly: Boolean = false,
        addAlbum: Boolean = false,
        bookTitle: String? = null,
        albumUrl: String? = null,
        lastToc: String? = null
    ) {
        // Forwards only when the hosting activity implements ChannelListener; null id and title
        // are sent as empty strings.
        if (requireActivity() is ChannelListener) {
            (requireActivity() as ChannelListener).onChannelOpened(channelId.orEmpty(), headerTitle.orEmpty(), channelOnly, addAlbum, bookTitle, albumUrl, lastToc)
        }
    }

    private fun reloadLearnWidget(config: CourseStudyContainer.Config) {
        // The container is shown before each reload, undoing a hide from resetUnavailableState.
        binding?.fragmentContainer?.visibility = View.VISIBLE
        learnWidgetFragment?.reload(config) { progress ->
            if (progress is CourseStudyResult.Success) {
                // Normal success re-derives the label from progress, Other switches to the
                // popular-videos label, and other results are only logged.
                when (progress) {
                    CourseStudyResult.Success.Normal -> refreshStartButton()
                    CourseStudyResult.Success.Other -> applyLocationInApp("other_popular_videos")
                    else -> {
                        // all other options
                    }
                }
            }
            AppLogger.log("StartStudy:RELOAD: $config Loaded:$progress")
        }
    }

    private fun setRootViewVisibilityAsync(isVisible: Boolean) {
        requireActivity().runOnUiThread {
            // Unlike setRootViewVisibility, this ignores itemCount and the channel progress check.
            binding?.root?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val EXTRA_IS_AUTHENTICATED = "is_authenticated"

        /**
         * Stores the flag in the arguments bundle, where onViewCreated reads it back under the
         * same key.
         */
        fun newInstance(isAuthenticated: Boolean = false) =
            StartStudyFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_IS_AUTHENTICATED, isAuthenticated)
                }
            }
    }

    private fun applyLocationInApp(location: String) {
        // The field and the widget's parameters are updated every time; the subtitle is set only
        // while the fragment is added and not being removed, since getString needs an attached
        // context.
        locationInApp = location
        if (isAdded && !isRemoving) {
            // A label outside these three leaves the subtitle unchanged.
            when (locationInApp) {
                "continue_studying" -> {
                    binding?.subtitle?.setText(getString(R.string.start_studying_continue))
                }

                "other_popular_videos" -> {
                    binding?.subtitle?.setText(getString(R.string.start_studying_popular_vids))
                }

                "start_studying" -> {
                    binding?.subtitle?.setText(getString(R.string.start_studying_home_title_default))
                }
            }
        }
        learnWidgetFragment?.updateParams(mapOf("location_in_app" to locationInApp))
    }

    private fun setRootViewVisibility(visibility: Int) {
        // Example: VISIBLE requested with itemCount 3 but checkIfActiveCourseHasChannelProgress
        // returning false gives GONE; a null result is not false and leaves the root visible.
        binding?.root?.visibility = if (visibility == View.GONE ||
            itemCount == 0 ||
            courseViewModel.checkIfActiveCourseHasChannelProgress() == false
        ) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
