/*
 * Shows the user's courses as a horizontal carousel, keeps one course selected, and pushes the
 * selected course to several activity-scoped view models so the rest of the screen can show the
 * matching book, channel or course content. Updates to courseViewModel.list refresh the adapter,
 * report the channel-backed courses to the channels SDK and end in makeSelection, which calls
 * onCourseTapped. onCourseTapped branches on the course type to load the book, download a table of
 * contents and post results. A collector on the SDK event flow turns create, delete and TOC-change
 * requests into view model calls, with dialogs. The isAuthenticated flag chooses between the
 * authenticated and unauthenticated collection calls throughout.
 */
package com.dratetia.aqua.mojo.channels

import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.auth.config.AuthenticationHelper
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.sdk.channels.base.models.channels.pojo.AIGenCourse
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.event.ChannelsSdkEvent
import com.dratetia.aqua.R
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.LastActivity
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.findCourseTitleAndThumbnail
import com.dratetia.aqua.utils.isNotNullOrBlank
import com.dratetia.aqua.utils.putStringIfNotBlank
import com.dratetia.aqua.utils.showAlertDialog
import app.course.CourseItemViewModel
import app.binding.RecyclerCardBinding
import app.evtera.EvteRaViewModel
import app.featureflags.FeatureFlagManager
import app.featureflags.RemoteConfigHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import library.viewmodel.LibraryViewModel
import model.CardItem
import app.auth.util.isNetworkAvailable
import startstudy.SelectionCallback
import app.startstudy.SelectionViewModel

/**
 * The fragment is its own CourseCarouselHandler: initHandlers stores it as
 * courseViewModel.itemHandler, so adapter taps come back to onCourseTapped and onAddCourseTapped
 * here.
 */
class CourseCarouselFragment : Fragment(), CourseCarouselHandler {
    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * work that arrives after the view is gone does nothing.
     */
    private var binding: RecyclerCardBinding? = null
    /**
     * Stays false until onViewCreated reads it from the arguments.
     */
    var isAuthenticated: Boolean = false

    /**
     * Activity-scoped, so the same instance is shared with other fragments of the activity; lazy
     * so requireActivity is not called before the fragment is attached.
     */
    private val courseViewModel: CourseViewModel by lazy {
        ViewModelProvider(requireActivity())[CourseViewModel::class.java]
    }

    private val libraryViewModel: LibraryViewModel by lazy {
        ViewModelProvider(requireActivity())[LibraryViewModel::class.java]
    }

    private val startStudyViewModel: SelectionViewModel by lazy {
        ViewModelProvider(requireActivity())[SelectionViewModel::class.java]
    }

    private val getEvteRaViewModel: EvteRaViewModel by lazy {
        ViewModelProvider(requireActivity())[EvteRaViewModel::class.java]
    }

    private val studyPrepViewModel: CourseItemViewModel by lazy {
        ViewModelProvider(requireActivity())[CourseItemViewModel::class.java]
    }

    /**
     * Created on first access, which is initViews, with whatever handler courseViewModel holds at
     * that moment; initHandlers then points it at this fragment.
     */
    private val courseCarouselItemAdapter by lazy {
        CourseCarouselItemAdapter(courseViewModel.itemHandler)
    }

    /**
     * Job of the SDK event collector; cancelled in onDestroyView because it runs in MainScope,
     * which knows nothing of this fragment's lifecycle.
     */
    private var channelsSdkListenerScope: Job? = null
    /**
     * Fragment-scoped and assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bookshelfViewModel: BookshelfViewModel

    companion object {
        private const val ARG_IS_AUTHENTICATED = "is_authenticated"

        /**
         * Stores the flag in the arguments bundle so it is restored when the system recreates the
         * fragment.
         */
        fun newInstance(isAuthenticated: Boolean = false): CourseCarouselFragment {
            return CourseCarouselFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_AUTHENTICATED, isAuthenticated)
                }
            }
        }
    }

    /**
     * Runs last in onViewCreated, after initViews has already created the adapter with the
     * previous handler.
     */
    private fun initHandlers() {
        courseViewModel.itemHandler = this
        courseCarouselItemAdapter.itemHandler = courseViewModel.itemHandler
    }

    private fun initObservers() {
        courseViewModel.list.observe(viewLifecycleOwner) {
            // Launched on Dispatchers.Main, so this block is queued and runs after the rest of
            // this observer body. It is not tied to the view lifecycle.
            CoroutineScope(Dispatchers.Main).launch {
                // Uses the SDK's own CourseType, which is a different type from the local
                // CourseType matched below.
                val existingCourses: MutableSet<com.melvivik.sdk.channels.base.models.channels.pojo.CourseType> =
                    mutableSetOf()
                val isAiGenCardsFFEnabled =
                    FeatureFlagManager.isAiGeneratedChannelsEnabled()
                // Mapping: CHANNEL_ONLY becomes Exact(id); BOOK_WITH_MAPPED_CHANNEL becomes
                // ExactLite when the flag is true and the mapping type is "EXACT-LITE", otherwise
                // Exact(id). All other types are not reported to the SDK.
                it.forEach { course ->
                    when (course.type) {
                        CourseType.CHANNEL_ONLY ->
                            existingCourses.add(com.melvivik.sdk.channels.base.models.channels.pojo.CourseType.Exact(course.id))

                        CourseType.BOOK_WITH_MAPPED_CHANNEL -> {
                            // The flag is compared with == true, so only a true result selects the
                            // lite form.
                            if (isAiGenCardsFFEnabled == true && course.channelMappingType == "EXACT-LITE") {
                                existingCourses.add(
                                    com.melvivik.sdk.channels.base.models.channels.pojo.CourseType.ExactLite(
                                        course = AIGenCourse(
                                            title = course.channelName ?: "",
                                            id = course.id,
                                            thumbnailURL = course.thumbnailUrl,
                                        )
                                    )
                                )
                            } else {
                                existingCourses.add(
                                    com.melvivik.sdk.channels.base.models.channels.pojo.CourseType.Exact(course.id)
                                )
                            }
                        }

                        else -> {}

                    }
                }
                // Replaces the SDK's set with the whole current list each time, so removed courses
                // drop out too.
                ChannelsSdkProvider.courseStudyInterface.setExistingCourses(existingCourses)
            }

            // Gives the adapter a copy of the list and redraws every row.
            courseCarouselItemAdapter.list = it.toMutableList()
            courseCarouselItemAdapter.notifyDataSetChanged()

            // The title view is visible only while the course list is empty.
            binding?.title?.isVisible = it.isEmpty()

            // When nothing is selected, marks the first course as selected. This changes the item
            // object inside the LiveData's list, so makeSelection then finds index 0.
            if (it.none { course -> course.isSelected } && it.isNotEmpty()) {
                it[0].isSelected = true
            }
            makeSelection(it)
        }

        // One-shot trigger: resetting it to false after handling stops the selection from running
        // again when the observer is re-delivered the same value.
        courseViewModel.refreshSelection.observe(viewLifecycleOwner) {
            if (it) {
                makeSelection(courseViewModel.list.value ?: listOf())
                courseViewModel.refreshSelection.value = false
            }
        }
        channelsSdkListenerScope = MainScope().launch {
            ChannelsSdkProvider.channelsSdkEventFlow.collect {
                // Events that arrive while the fragment is detached or being removed are dropped
                // without calling their callback.
                if (!this@CourseCarouselFragment.isAdded || this@CourseCarouselFragment.isRemoving) {
                    return@collect
                }
                when (it) {
                    is ChannelsSdkEvent.RequestToCreateCourse -> {
                        // A one-item list for the requested channel, with title and thumbnail
                        // looked up in the popular-courses JSON from remote config; a missing
                        // title becomes "".
                        val coursesList = mutableListOf<CourseItem>().apply {
                            val json = RemoteConfigHelper.getPopularCoursesJson()
                            val courseTitleAndThumbnail = findCourseTitleAndThumbnail(json, it.channelId)
                            val course = CourseItem(
                                id = it.channelId,
                                type = CourseType.CHANNEL_ONLY,
                                courseTitle = courseTitleAndThumbnail.first ?: "",
                                thumbnailUrl = courseTitleAndThumbnail.second,
                            )
                            add(course)
                        }

                        // Three outcomes: with no confirmation needed, post at once; otherwise
                        // show the confirmation dialog unless the user is authenticated and
                        // offline; in that case show the offline alert and report false. For
                        // example, an authenticated offline user with shouldShowConfirmation true
                        // gets the alert and callback(false).
                        if (!it.shouldShowConfirmation) {
                            if (isAuthenticated) {
                                courseViewModel.postCollections(coursesList, it)
                            } else {
                                courseViewModel.postUnAuthCollections(coursesList, it)
                            }

                        } else if (!(!requireContext().isNetworkAvailable() && isAuthenticated)) {
                            showAddCourseConfirmationDialog(coursesList, it)
                        } else {
                            showNoNetworkAlertDialog()
                            it.callback(false)
                        }
                    }

                    is ChannelsSdkEvent.RequestToDeleteCourse -> {
                        // Deletes go to the authenticated or the unauthenticated store, matching
                        // how the course was added.
                        if (isAuthenticated) {
                            courseViewModel.deleteCollections(it)
                        } else {
                            courseViewModel.deleteUnAuthCollections(it)
                        }
                    }

                    is ChannelsSdkEvent.TocChangedAfterEnrollment -> {
                        // Launched in the fragment's lifecycleScope, so the TOC update is
                        // cancelled if the fragment is destroyed. The path is looked up first
                        // because updateChannelToc needs it.
                        lifecycleScope.launch {
                            val tocPath =
                                bookshelfViewModel.getChannelTocPath(it.channelId)
                            bookshelfViewModel.updateChannelToc(
                                it.channelId,
                                tocPath,
                            )
                        }

                    }

                    else -> {}
                }
            }
        }

    }

    /**
     * Turning off the item animator stops the change animations that notifyDataSetChanged would
     * otherwise trigger.
     */
    private fun initViews() {
        binding?.list?.apply {
            itemAnimator = null
            adapter = courseCarouselItemAdapter
        }
        // Authenticated users need the network to add a course, so they get the offline alert; all
        // other taps go to the handler's onAddCourseTapped.
        binding?.card?.setOnClickListener {
            if (!requireContext().isNetworkAvailable() && isAuthenticated) {
                showNoNetworkAlertDialog()
            } else {
                courseViewModel.itemHandler?.onAddCourseTapped()
            }
        }
    }

    /**
     * Picks the course to show: the selected item, unless pending deep-link data resolves to a
     * valid index. Example: three items with item 1 selected and a deep link resolving to 2 gives
     * index 2. The adapter's selection is cleared, item 2 is marked, the deep link is consumed,
     * item 2 is opened and the list scrolls to it.
     */
    private fun makeSelection(courseItems: List<CourseItem>) {
        var index = courseItems.indexOfFirst { it.isSelected }
        if (courseItems.isNotEmpty()) {
            courseViewModel.deepLinkData?.let { deepLinkData ->
                val deepLinkedIndex =
                    courseViewModel.getDeepLinkedCourseIndex(launchData = deepLinkData)
                // If the deep link does not resolve (-1), deepLinkData is kept, so a later list
                // update can try again.
                if (deepLinkedIndex != -1) {
                    index = deepLinkedIndex
                    courseCarouselItemAdapter.resetSelection()
                    courseItems[index].isSelected = true
                    courseViewModel.deepLinkData = null
                }
            }
            onCourseTapped(courseItems[index])
            binding?.list?.scrollToPosition(index)
        }
    }

    /**
     * Leaves only the first item selected; for three items the flags become true, false, false.
     */
    private fun resetSelection(coursesList: List<CourseItem>) {
        for (i in coursesList.indices) {
            coursesList[i].isSelected = i == 0
        }
    }

    /**
     * Builds the view-eText analytics bundle. The lite configuration "etext_mappedchannel_lite" is
     * not one of the channel cases below, so its event carries no channel fields.
     */
    private fun sendViewETextEvent(containerConfiguration: String, channelId: String?, bookId: String?) {
        val params = Bundle()
        params.putString("event_category", "Application")
        params.putString("event_action", AnalyticsEvent.VIEW_ETEXT.label)
        params.putBoolean("user_signed_in", AuthenticationHelper.hasAccount())
        params.putString("container_configuration", containerConfiguration)
        params.putString("book_id", bookId)
        // Mapped-channel configurations also report the channel
        when (containerConfiguration) {
            "etext_mappedchannel",
            "etext_mappedchannel_inactiveuser_contentcard",
            "etext_mappedchannel_activateduser_assets" -> {
                // Both keys are set only when channelId is not blank.
                params.putStringIfNotBlank("channel_type", channelId)
                params.putStringIfNotBlank("channel_id", channelId)
            }
        }
        AnalyticsTracker.trackTypedEvent(AnalyticsEvent.VIEW_ETEXT, params)
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must choose. The positive
     * button posts the collection through the auth or unauth path, and the request's callback goes
     * with it; the negative button reports false through the callback itself.
     */
    internal fun showAddCourseConfirmationDialog(
        coursesList: List<CourseItem>,
        requestToCreateCourse: ChannelsSdkEvent.RequestToCreateCourse
    ) {
        // Nothing is shown when the fragment has no context.
        context?.showAlertDialog {
            setCancelable(false)
            setTitle(getString(R.string.channels_title))
            setMessage(getString(R.string.channels_dialog_message))
            setPositiveButton(
                com.melvivik.sdk.channels.main.R.string.add_course
            ) { _, _ ->
                CoroutineScope(Dispatchers.Main).launch {
                    if (isAuthenticated) {
                        courseViewModel.postCollections(coursesList, requestToCreateCourse)
                    } else {
                        courseViewModel.postUnAuthCollections(coursesList, requestToCreateCourse)
                    }
                }

            }
            setNegativeButton(
                getString(
                    com.zaltero.sdk.R.string.cancel
                )
            ) { _, _ ->
                MainScope().launch {
                    requestToCreateCourse.callback(false)
                }

            }
        }
    }

    /**
     * Simple offline alert that can be cancelled, with one OK button that dismisses it.
     */
    internal fun showNoNetworkAlertDialog() {
        AlertDialog.Builder(
            requireContext(),
            com.melvivik.android.gutenberg.R.style.AppCompatAlertDialogStyle
        ).apply {
            this.setCancelable(true)
            setMessage(getString(R.string.offline_deal_generic_error))
            setPositiveButton(getString(R.string.action_ok)) { dialog, _ ->
                dialog.dismiss()
            }
            create()
            show()
        }
    }

    /**
     * Shows the given card, or clears it when cardItem is null, with the flag false, and clears
     * the selected course in the other two view models. postValue delivers on the main thread
     * later, and only the latest value if several are posted before delivery.
     */
    private fun updateBookView(cardItem: CardItem?) {
        libraryViewModel.cardAction.postValue(Pair(cardItem, false))
        startStudyViewModel.selectedCourseItem.postValue(null)
        getEvteRaViewModel.courseItemData.postValue(null)
    }

    /**
     * Adds the CDN token header only when the fragment has an activity and a token exists;
     * otherwise an empty map is returned.
     */
    override fun headers(url: String): Map<String, String> {
        val headers = HashMap<String, String>()
        activity?.let {
            val (_, cdnToken) = BookShelfUtility().getCdnTokenPair(it.applicationContext)
            if (cdnToken != null) {
                headers["etext-cdn-token"] = cdnToken
            }
        }
        return headers
    }

    /**
     * Opens the SDK's course creation wizard. Its callback receives the chosen channel ids and
     * turns each one into a CHANNEL_ONLY course with a title and thumbnail from remote config. The
     * click analytics event below is sent on every tap, even when there is no context and no
     * wizard opens.
     */
    override fun onAddCourseTapped() {
        context?.let {
            ChannelsSdkProvider.courseStudyInterface.openCourseCreationWizard(
                it
            ) { channels: Set<String> ->
                val coursesList = mutableListOf<CourseItem>().apply {
                    val json = RemoteConfigHelper.getPopularCoursesJson()
                    channels.forEach { channel ->
                        val courseTitleAndThumbnail = findCourseTitleAndThumbnail(json, channel)
                        val course = CourseItem(
                            id = channel,
                            type = CourseType.CHANNEL_ONLY,
                            courseTitle = courseTitleAndThumbnail.first ?: "",
                            thumbnailUrl = courseTitleAndThumbnail.second,
                        )
                        add(course)
                    }
                }
                if (!isAuthenticated) {
                    courseViewModel.postUnAuthCollections(coursesList)
                } else {
                    // The wizard callback runs as suspending code, so the authenticated post is
                    // switched to the main dispatcher explicitly.
                    withContext(Dispatchers.Main) {
                        courseViewModel.postCollections(coursesList)
                    }
                }
            }
        }
        val eventMap = mutableMapOf<String, String>().apply {
            set("event_category", "Application")
            set("event_action", "Click Add Course")
            set("location_in_app", "home_add_course_cta")
            set(
                "user_signed_in",
                AuthenticationHelper.hasAccount().toString()
            )
        }.toMap()
        val channelsSdkAnalyticsEvent =
            ChannelsSdkAnalyticsEvent(name = "Click Add Course", parameters = eventMap)
        AnalyticsTracker.trackChannelEvent(channelsSdkAnalyticsEvent)
    }

    /**
     * Setting the adapter again makes the RecyclerView drop its views and bind them again under
     * the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding?.list?.apply {
            adapter = courseCarouselItemAdapter
        }
    }

    /**
     * Ignored when the fragment is not attached or is being removed, because the branches below
     * need requireContext and requireActivity.
     */
    override fun onCourseTapped(courseItem: CourseItem) {
        if (isAdded && !isRemoving && context != null) {
            courseViewModel.selectedCourseItem.postValue(courseItem)
            lifecycleScope.launch(Dispatchers.Main) {
                // Tells the other view models to reset to channel mode and hide root data before
                // the type-specific branch posts new content.
                startStudyViewModel.channelOnly.postValue(true)
                getEvteRaViewModel.hideRootData.postValue(true)
                val showRedirectBanner = courseViewModel.checkIfActiveCourseHasChannelProgress(
                    courseItem
                )

                courseViewModel.onChannelProgressUpdate.postValue(showRedirectBanner)

                when (courseItem.type) {
                    CourseType.BOOK_WITH_MAPPED_CHANNEL -> {
                        // Container configuration for mapped channels: "EXACT-LITE" wins
                        // regardless of progress; otherwise recorded channel progress gives the
                        // activated configuration. No progress, or a blank id where hasProgress is
                        // null, gives the inactive one. Example: mapping "EXACT" with progress
                        // gives "etext_mappedchannel_activateduser_assets".
                        val startStudyContainerConfig: String = let {
                            val hasProgress =
                                if (courseItem.id.isNotNullOrBlank()) ChannelsSdkProvider.courseStudyInterface.hasProgress(
                                    courseItem.id
                                ) else null
                            if (courseItem.channelMappingType == "EXACT-LITE") "etext_mappedchannel_lite"
                            else if (hasProgress == true) "etext_mappedchannel_activateduser_assets"
                            else "etext_mappedchannel_inactiveuser_contentcard"
                        }
                        // Saves the chosen configuration in shared preferences as the course type.
                        SharedPreferenceUtility.setCourseType(requireContext(), startStudyContainerConfig)
                        val eventParameters =
                            mutableMapOf<String, String>().apply {
                                set("container_configuration", startStudyContainerConfig)
                            }.toMap()
                        AnalyticsTracker.trackChannelEvent(
                            ChannelsSdkAnalyticsEvent(
                                AnalyticsEvent.VIEW_STUDY.label,
                                parameters = eventParameters
                            )
                        )

                        // Entitlement tracking runs only with the content-card flag on; the
                        // persistent-card flag picks which test name is reported.
                        if (FeatureFlagManager.isChannelContentCardEnabled()) {
                            val subscriptionType = bookshelfViewModel.subscriptionType
                            val filterBy = bookshelfViewModel.buildSubscriptionTypeFilter()
                            val abTestName = if (FeatureFlagManager.isPersistentContentCardEnabled()) {
                                "app_test_persistent_contentcard"
                            } else "app_control_switchup_channelcard"
                            AnalyticsTracker.trackEntitlement(
                                abTestName,
                                subscriptionType,
                                filterBy
                            )
                        }
                        // Looked up only for a non-blank bookId; a missing manager or unknown book
                        // leaves null, and the book view is then cleared.
                        val bookShelfEntity =
                            if (courseItem.bookId.isNotNullOrBlank()) bookshelfViewModel.getBookShelfManager()
                                ?.getBookByResId(courseItem.bookId!!) else null

                        if (bookShelfEntity != null) {
                            val itemToShow = BookShelfUtility().buildBookShelfItem(
                                requireActivity().application, bookShelfEntity, requireContext()
                            )
                            // Posted with true, unlike updateBookView, which always passes false.
                            libraryViewModel.cardAction.postValue(
                                Pair(itemToShow, true)
                            )
                            // The id of the last READ location becomes the course's selectedToc
                            // before the TOC download, so the objects posted on completion carry
                            // it.
                            val lastLocation =
                                bookshelfViewModel.getUserLastLocation(bookShelfEntity.bookId)
                            val lastRead = lastLocation?.locations?.firstOrNull {
                                it.activity == LastActivity.READ.value
                            }
                            lastRead?.id?.let { readLocationId ->
                                if (readLocationId.isNotNullOrBlank()) {
                                    courseItem.selectedToc = readLocationId
                                }
                            }
                            // The three view models receive the course only after the book's TOC
                            // download completes.
                            bookshelfViewModel.downloadCourseToc(
                                courseItem.bookId!!, object : SelectionCallback {
                                    override fun onComplete() {
                                        startStudyViewModel.selectedCourseItem.postValue(courseItem)
                                        getEvteRaViewModel.courseItemData.postValue(courseItem)
                                        studyPrepViewModel.courseItem.postValue(courseItem)
                                    }
                                })
                            // The course id is reported as the channel and the built shelf item's
                            // id as the book.
                            sendViewETextEvent(
                                startStudyContainerConfig, courseItem.id, itemToShow.id
                            )
                        } else {
                            updateBookView(null)
                        }
                    }

                    CourseType.CHANNEL_ONLY -> {
                        SharedPreferenceUtility.setCourseType(requireContext(), "channels_only")
                        val eventParameters =
                            mutableMapOf<String, String>().apply {
                                set("container_configuration", "channel_only")
                            }.toMap()
                        AnalyticsTracker.trackChannelEvent(
                            ChannelsSdkAnalyticsEvent(
                                AnalyticsEvent.VIEW_STUDY.label,
                                parameters = eventParameters
                            )
                        )
                        // The course is published only after the channel TOC check or download
                        // completes, back on the main dispatcher.
                        bookshelfViewModel.checkAndDownloadChannelTocForCourse(
                            courseItem.id, object : SelectionCallback {
                                override fun onComplete() {
                                    lifecycleScope.launch(Dispatchers.Main) {
                                        // Both branches post the same three values; only the
                                        // channel-only branch first restores the SDK's current
                                        // topic as selectedToc, and only when it is not blank.
                                        if (courseItem.type == CourseType.CHANNEL_ONLY) {
                                            val coursePlayerState =
                                                ChannelsSdkProvider.courseStudyInterface.getCurrentTOCSelection(
                                                    courseItem.id
                                                )
                                            coursePlayerState?.topicId?.let { selectedTopicId ->
                                                if (selectedTopicId.isNotNullOrBlank()) {
                                                    courseItem.selectedToc = selectedTopicId
                                                }
                                            }

                                            startStudyViewModel.selectedCourseItem.postValue(
                                                courseItem
                                            )
                                            getEvteRaViewModel.courseItemData.postValue(courseItem)
                                            studyPrepViewModel.courseItem.postValue(courseItem)
                                        } else {
                                            startStudyViewModel.selectedCourseItem.postValue(
                                                courseItem
                                            )
                                            getEvteRaViewModel.courseItemData.postValue(courseItem)
                                            studyPrepViewModel.courseItem.postValue(courseItem)
                                        }

                                    }
                                }
                            }
                        )
                        // Cleared at once, before the TOC callback fires.
                        libraryViewModel.cardAction
                            .postValue(null) // Reset book view
                    }

                    // A book without a channel: find it by resource id and show it, clearing any
                    // selected course in the other view models.
                    CourseType.BOOK_ONLY -> {
                        SharedPreferenceUtility.setCourseType(requireContext(), "etext_only")
                        val eventParameters =
                            mutableMapOf<String, String>().apply {
                                set("container_configuration", "etext_only")
                            }.toMap()
                        AnalyticsTracker.trackChannelEvent(
                            ChannelsSdkAnalyticsEvent(
                                AnalyticsEvent.VIEW_STUDY.label,
                                parameters = eventParameters
                            )
                        )

                        val bookShelfEntity =
                            if (courseItem.bookId.isNotNullOrBlank()) bookshelfViewModel.getBookShelfManager()
                                ?.getBookByResId(courseItem.bookId!!) else null

                        if (bookShelfEntity != null) {
                            val item = BookShelfUtility().buildBookShelfItem(
                                requireActivity().application, bookShelfEntity, requireContext()
                            )
                            updateBookView(item)
                            sendViewETextEvent("etext_only", null, item.id)
                        } else {
                            updateBookView(null)
                        }
                    }

                    // Course ids are colon-separated: the first part is the subject, the second is
                    // skipped, and the rest, rejoined with ":", is the course id. Example:
                    // "math:x:abc:def" gives subject "math" and course id "abc:def"; "math:x" has
                    // fewer than three parts and clears the book view.
                    CourseType.COURSE_ONLY, CourseType.MLM_COURSE -> {
                        SharedPreferenceUtility.setCourseType(requireContext(), "etext_only")
                        val eventParameters =
                            mutableMapOf<String, String>().apply {
                                set("container_configuration", "etext_only")
                            }.toMap()
                        AnalyticsTracker.trackChannelEvent(
                            ChannelsSdkAnalyticsEvent(
                                AnalyticsEvent.VIEW_STUDY.label,
                                parameters = eventParameters
                            )
                        )
                        val resIdsArr = courseItem.id.split(":")
                        var bookShelfEntity: BookShelfEntity? = null
                        if (resIdsArr.size >= 3) {
                            val (subject, courseId) = resIdsArr[0] to if (resIdsArr.size == 3) {
                                resIdsArr[2]
                            } else {
                                resIdsArr.subList(2, resIdsArr.size).joinToString(":")
                            }
                            bookShelfEntity =
                                if (subject.isNotNullOrBlank() && courseId.isNotNullOrBlank()) bookshelfViewModel.getBookShelfManager()
                                    ?.getBookByResIdForCourse(
                                        subject, courseId
                                    ) else null
                        }

                        if (bookShelfEntity != null) {
                            val item = BookShelfUtility().buildBookShelfItem(
                                requireActivity().application, bookShelfEntity, requireContext()
                            )
                            updateBookView(item)
                            sendViewETextEvent("etext_only", null, item.id)
                        } else {
                            updateBookView(null)
                        }
                    }

                    else -> {

                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, since the fragment manager adds the root view itself.
        binding = RecyclerCardBinding.inflate(
            inflater, container, false
        )
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onViewCreated starts a new collector each time the view is created, so cancelling it
        // here keeps collectors from piling up across view recreations.
        channelsSdkListenerScope?.cancel()
        this.binding = null
    }

    override fun onResume() {
        super.onResume()
        // Rechecks channel progress on each resume, using the overload without a course argument.
        courseViewModel.onChannelProgressUpdate.postValue(courseViewModel.checkIfActiveCourseHasChannelProgress())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before initViews and initObservers because onCourseTapped and the SDK event handlers
        // read this lateinit field.
        bookshelfViewModel = ViewModelProvider(this)[BookshelfViewModel::class.java]
        // Read before initViews and initObservers, since both consult the flag.
        isAuthenticated = arguments?.getBoolean(ARG_IS_AUTHENTICATED) ?: false
        initViews()
        initObservers()
        initHandlers()
    }

    /**
     * Media URLs pass through unchanged.
     */
    override fun prepareUrl(mediaUrl: String): String {
        return mediaUrl
    }
}
