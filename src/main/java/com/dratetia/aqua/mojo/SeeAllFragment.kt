/*
 * Hosts one screen whose content depends on a container id read from the arguments: 0 shows a
 * searchable, sortable library list, while 2 and 4 show a channel widget host from the SDK, and 2
 * also loads a progress banner and sends study analytics. Views are driven by activity-scoped
 * LibraryViewModel, BookshelfViewModel and CourseViewModel LiveData, with observers registered in
 * onViewCreated and bound to the view lifecycle. The binding outlives onDestroyView, so
 * onCreateView returns the same view tree and onViewCreated re-attaches listeners to it. Container
 * 0 derives its filter label and archive controls from three download-status flags and a
 * remote-config title threshold, and writes the chosen filter back into libraryFilter. Sign-in
 * state from a fragment-scoped profile view model toggles a prompt that starts the splash
 * activity.
 */
package com.dratetia.aqua.mojo

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import app.auth.config.AuthenticationHelper
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.ContentSource
import com.melvivik.sdk.channels.main.ChannelsSdkProvider
import com.melvivik.sdk.channels.main.features.HomeWidgetFragment
import com.dratetia.aqua.R
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.mojo.channels.CourseType
import com.dratetia.aqua.mojo.channels.CourseViewModel
import com.dratetia.aqua.utils.hideView
import com.dratetia.aqua.utils.isImeVisible
import com.dratetia.aqua.utils.makeInvisible
import com.dratetia.aqua.utils.showView
import com.dratetia.aqua.utils.snapTransition
import app.binding.MainFragmentBinding
import app.featureflags.FeatureFlagManager
import app.featureflags.RemoteConfigHelper
import input.SelectionIndicator
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import library.viewmodel.LibraryViewModel
import app.library.card.LibraryViewFragment
import app.globalnavigation.GlobalNavigationDialogFragment
import viewmodel.UserProfileNewViewModel
import app.sdk.providers.ChannelsSdkController
import app.menu.SortDialogFragment

class SeeAllFragment : Fragment() {

    /**
     * Recomputed in onViewCreated and on configuration change; the filteredCards observer compares
     * the list size against it to choose between the single-row snap and the multi-row transition.
     */
    var columnCount: Int = 0
        private set

    companion object {
        // CourseEventCollector reads the fragment's own state through these
        fun isTailoredOf(fragment: SeeAllFragment) = fragment.isTailored
        fun getCourseViewModelOf(fragment: SeeAllFragment) = fragment.courseViewModel
    }

    /**
     * Never cleared in onDestroyView, so the same view hierarchy is handed back when the
     * fragment's view is recreated, and every access goes through a safe call.
     */
    var binding: MainFragmentBinding? = null
        private set
    private val libraryViewModel: LibraryViewModel by lazy { ViewModelProvider(requireActivity())[LibraryViewModel::class.java] }
    private val courseViewModel: CourseViewModel by lazy { ViewModelProvider(requireActivity())[CourseViewModel::class.java] }
    /**
     * Stays 0, which selects the library branch, until onViewCreated reads the argument;
     * Bundle.getInt also yields 0 when the key is missing.
     */
    private var containerId = 0
    private val homeViewModel: EmptyStateViewModel by lazy { ViewModelProvider(requireActivity())[EmptyStateViewModel::class.java] }
    private val studyViewModel: NavigationViewModel by lazy { ViewModelProvider(requireActivity())[NavigationViewModel::class.java] }
    private val bookshelfViewModel: BookshelfViewModel by lazy { ViewModelProvider(requireActivity())[BookshelfViewModel::class.java] }
    private var isTailored = false
    /**
     * Launched in MainScope for container 2, which is not tied to any lifecycle, so onDestroyView
     * must cancel it.
     */
    private var eventJob: Job? = null
    /**
     * Kept so the previous watcher can be removed before a new one is added to the reused search
     * field.
     */
    private var searchWatcher: TextWatcher? = null
    private var isFromHome = true
    /**
     * Both values are read once when the fragment is constructed and gate the archive controls in
     * the library container.
     */
    private val isThresholdEnabled : Boolean = FeatureFlagManager.isArchiveEnabled()
    private val threshold : Int = RemoteConfigHelper.getArchiveTitleCount()

    // Calculate column count based on screen width
    private fun calculateColumnCount(): Int {
        // Example: a 1080 px wide screen with an item width of 300 px gives 1080 / 300 = 3 by
        // integer division, then 3 * 2 = 6. Any exception, such as a missing resource or an item
        // width of 0 dividing by zero, falls back to 3.
        return try {
            val itemWidth = resources.getDimensionPixelSize(2131167019) +
                    resources.getDimensionPixelSize(2131166871)
            val screenWidth = resources.displayMetrics.widthPixels
            (screenWidth / itemWidth * 2)
        } catch (e: Exception) {
            3
        }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        // Update column count when configuration changes (orientation, screen size)
        columnCount = calculateColumnCount()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuse the existing view, detaching it from its previous parent
        if (binding?.root != null) {
            // A view can have only one parent, and adding the reused root while it is still
            // attached to the old container would throw, so it is detached first.
            binding?.root?.let {
                val parent = it.parent as ViewGroup?
                parent?.removeView(it)
            }
        } else {
            binding = MainFragmentBinding.inflate(inflater, container, false)
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clear search text only if it exists and has content
        val hasSearchContent = binding?.searchInput?.let { input ->
            input.text.isNotEmpty()
        } ?: false
        
        // Posting only when there is text avoids sending an extra empty query when the field was
        // already blank.
        if (hasSearchContent) {
            libraryViewModel.searchQuery.postValue("")
        }
        // Stop collecting SDK events when the view is destroyed
        eventJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Only track events for Study tab and when SDK is available
        if (containerId == 2 && ChannelsSdkController.isSdkInitialized()) {
            // Runs on the fragment's lifecycleScope, not the view's, so the coroutine can outlive
            // the view until the fragment is destroyed; loadBanner checks attachment before
            // touching views for that reason.
            lifecycleScope.launch {
                loadBanner()
                // With the tailored flag off, only the default prep event is sent. With it on, the
                // view-study event goes first and the tailored prep event follows, and both wait
                // for the banner to load.
                if (!FeatureFlagManager.isTailoredL2StudyPrepEnabled()) {
                    sendStudyPrepEvent(false)
                } else {
                    sendViewStudyEvent()
                    sendStudyPrepEvent(true)
                }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize column count
        columnCount = calculateColumnCount()

        isTailored = AuthenticationHelper.hasAccount()
        
        binding?.swipeRefresh?.let { swipeRefresh ->
            swipeRefresh.setOnRefreshListener {
                // The spinner is stopped at once; the isLoading observer below turns it back on
                // while the bookshelf reports loading.
                binding?.swipeRefresh?.isRefreshing = false
                studyViewModel.tapRefresh()
            }
        }

        bookshelfViewModel.getIsLoading().observe(viewLifecycleOwner) { isRefreshing ->
            binding?.swipeRefresh?.isRefreshing = isRefreshing
        }

        // LiveData delivers to a viewLifecycleOwner observer only once the view lifecycle is
        // started, so containerId has already been read from the arguments when updateHeaderText
        // runs here.
        bookshelfViewModel.cardItems.observe(viewLifecycleOwner) { cardList ->
            updateHeaderText()
        }

        arguments?.let { args ->
            containerId = args.getInt("key_container_id")
        }

        // isFromHome keeps its default of true unless the key is present.
        arguments?.let { args ->
            if (args.containsKey("key_is_from_home"))
                isFromHome = args.getBoolean("key_is_from_home")
        }
        // The count checks apply only to the library container, but for any container the close
        // icon is hidden once the list has items; updateEmptyPlaceholder is what shows it again.
        libraryViewModel.filteredCards.observe(viewLifecycleOwner) { cardList ->
            if (containerId == 0) {
                // Show the sort icon only when there are more items than the default count
                if (cardList.size > libraryViewModel.defaultSortType) {
                    // In archive mode (canDownload true) the sort icon stays hidden; the !!
                    // requires canDownload to hold a value before the first list arrives.
                    if (!libraryViewModel.canDownload.value!!) {
                        binding?.sortIcon?.showView()
                    }
                }
                else {
                    binding?.sortIcon?.makeInvisible()
                }

                // Example: with columnCount 6, a list of 4 cards snaps the motion layout through
                // showRefreshLayout, while 8 cards enable swipeTransition2.
                if (cardList.size <= columnCount) {
                    showRefreshLayout()
                } else {
                    // Keep enabled for multi-row layouts
                    binding?.motionLayout?.getTransition(R.id.swipeTransition2)?.apply {
                        isEnabled = true
                    }
                }
            }

            if (cardList.isNotEmpty()) {
                binding?.closeIcon?.visibility = View.GONE
            }
        }



        if (containerId == 0) {
            // The search field is hidden while the view model reports search results and shown
            // otherwise; the clear and cancel icons start hidden and the refresh container is
            // shown.
            if (libraryViewModel.hasSearchResults()) {
                binding?.searchInput?.hideView()
            }
            else {
                binding?.searchInput?.showView()
            }
            binding?.clearIcon?.hideView()
            binding?.searchCancel?.hideView()
            binding?.swipeRefresh?.showView()
            // Replace keeps a single LibraryViewFragment in mainFragment even when onViewCreated
            // runs again on the reused view.
            childFragmentManager
                .beginTransaction()
                .replace(R.id.mainFragment, LibraryViewFragment.create())
                .commit()

            // Update UI when search results change
            libraryViewModel.searchResult.observe(viewLifecycleOwner) { searchState ->
                AnalyticsTracker.trackSearch(
                    searchState.first,
                    searchState.second,
                    searchState.third
                )
                // Show the empty state when the search has no results
                val showEmpty = searchState.third == 0
                // A zero count alone does not show the empty group, because updateEmptyState also
                // requires text in the search field.
                updateEmptyState(showEmpty)
            }

            libraryViewModel.selectedCardId.observe(viewLifecycleOwner) { }

            showRefreshLayout()

            viewLifecycleOwner.lifecycleScope.launch {
                // repeatOnLifecycle starts the block each time the view reaches RESUMED and
                // cancels it when the view drops below that state, so this work runs only while
                // the screen is resumed.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED, ObserveSearchSuspendLambda(this@SeeAllFragment))
            }

            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                }
            }
        }
        else if (containerId == 2 && ChannelsSdkController.isSdkInitialized()) {
            
            // Hides the library-only controls before the scroll container is shown.
            setupStudyLayout()
            binding?.scrollContainer?.showView()
            
            // onResume also calls loadBanner for container 2, so on first display the banner text
            // is set by both paths.
            viewLifecycleOwner.lifecycleScope.launch {
                loadBanner()
            }
            
            // The map passes "study_l2" as location_in_app to the widget.
            childFragmentManager
                .beginTransaction()
                .replace(R.id.listFragment, HomeWidgetFragment.newInstance(true, true, false, mapOf("location_in_app" to "study_l2")))
                .commit()

            // Each SDK event is handed to CourseEventCollector, which reads isTailored and
            // courseViewModel through the companion accessors.
            eventJob = MainScope().launch {
                ChannelsSdkProvider.channelsSdkEventFlow.collect(CourseEventCollector(this@SeeAllFragment))
            }
        }
        else if (containerId == 4 && ChannelsSdkController.isSdkInitialized()) {
            // Container 4 uses the same widget host with different flags, but it loads no banner
            // and collects no SDK events.
            setupStudyLayout()
            binding?.scrollContainer?.showView()
            
            childFragmentManager
                .beginTransaction()
                .replace(R.id.listFragment, HomeWidgetFragment.newInstance(true, false, true))
                .commit()
        }

        // Runs for every container; for container 0 it also recomputes the filter from the
        // bookshelf flags.
        updateHeaderText()

        binding?.clearIcon?.setOnClickListener {
            binding?.searchInput?.setText("")
            // searchCancel is hidden only when the keyboard is not showing; while the keyboard is
            // up, the cancel button remains.
            if (binding?.searchInput?.let { !it.isImeVisible() } == true) {
                binding?.searchCancel?.hideView()
            }
        }

        // onViewCreated can run again on the same reused EditText, so the earlier watcher is
        // removed first; without this, each recreation would add another watcher posting the query
        // on every keystroke.
        searchWatcher?.let { binding?.searchInput?.removeTextChangedListener(it) }
        binding?.searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(seq: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(seq: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke posts the full text. postValue dispatches on the main thread
                // later, so several quick edits can collapse into the last value.
                libraryViewModel.searchQuery.postValue(seq.toString())
            }

            override fun afterTextChanged(seq: Editable?) {
                // The clear icon is visible exactly when the field holds text.
                binding?.clearIcon?.visibility =
                    if (binding?.searchInput?.text.isNullOrEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }
        }.also { searchWatcher = it })
        binding?.searchCancel?.setOnClickListener {
            binding?.searchInput?.setText("")
            // After clearing, the cursor is placed at the end of the empty field and the cancel
            // button is hidden.
            binding?.searchInput?.let { SelectionIndicator.moveCursorToEnd(it) }
            binding?.searchCancel?.hideView()
        }

        binding?.statusText?.setOnClickListener {
            sendSubCategoryClick()
            // A null filter is treated as 4 when the sub-category dialog opens.
            val filter = libraryViewModel.libraryFilter.value ?: 4
            GlobalNavigationDialogFragment.newInstance(false, false, false, false,
                containerId, filter
            ).show(childFragmentManager, "globalNavigationSub")
        }

        binding?.sortIcon?.setOnClickListener {
            SortDialogFragment.newInstance(
                true
            ).show(childFragmentManager, "sortDialog")
        }

        binding?.archiveIcon?.setOnClickListener {
            AnalyticsTracker.trackType(AnalyticsEvent.CLICK_ARCHIVE_BUTTON)
            // The canDownload observer below performs the resulting icon swap; titleText sets it
            // back to false.
            libraryViewModel.canDownload.value = true
        }
        binding?.titleText?.setOnClickListener {
            libraryViewModel.canDownload.value = false
        }

        libraryViewModel.canDownload.observe(viewLifecycleOwner) { it ->
             if (containerId == 0) {
                // Example: with a threshold of 20 and 25 cards, true hides sort and archive and
                // shows the title text. False restores the archive icon, shows sort only if
                // filteredCards outnumbers defaultSortType, and hides the title. With 10 cards,
                // only the archive icon is hidden. The !! calls require cards and filteredCards to
                // be loaded.
                if (isThresholdEnabled && libraryViewModel.cards.value?.size!! >= threshold) {
                    if (it) {
                        binding?.sortIcon?.makeInvisible()

                        binding?.archiveIcon?.makeInvisible()
                        binding?.titleText?.showView()
                    } else {
                        if (libraryViewModel.filteredCards.value?.size!! > (libraryViewModel.defaultSortType)
                        ) {
                            binding?.sortIcon?.showView()
                        }
                        binding?.archiveIcon?.showView()
                        binding?.titleText?.makeInvisible()
                    }
                } else {
                    binding?.archiveIcon?.hideView()
                    
                }
            } else {
                // Non-library containers never show these three controls.
                hideBannerViews()
            }
        }


        libraryViewModel.libraryFilter.observe(viewLifecycleOwner) { it ->
            when (it) {
                // Values 4 to 7 each select a label; any other value leaves the current text
                // unchanged.
                4 -> {
                    binding?.statusText?.text = getString(2132017892)
                }

                5 -> {
                    binding?.statusText?.text = getString(2132019126)
                }

                6 -> {
                    binding?.statusText?.text = getString(2132017529)
                }
                7 -> {
                    binding?.statusText?.text = getString(2132018032)
                }
            }

            if (containerId == 0) {
                // Passing false keeps updateFilterButton from writing libraryFilter, which would
                // notify this same observer again.
                bookshelfViewModel.downloadStatusFlags
                    .let { (a, i, ar) ->
                        updateFilterButton(a, i, ar, false)
                    }
            }
        }

        binding?.priceText?.let { textView ->
            textView.text?.let { content ->
                if (content.isNotBlank()) {
                    // A ViewTreeObserver that is no longer alive throws when used, so the listener
                    // is added only to a live one; the observer and the fragment are handed to the
                    // listener.
                    textView.viewTreeObserver?.let { observer ->
                        if (observer.isAlive) {
                            observer.addOnGlobalLayoutListener(EllipsisLayoutListener(observer, this@SeeAllFragment))
                        }
                    }
                }
            }
        }
        binding?.dateText?.let { textView ->
            textView.text?.let { content ->
                if (content.isNotBlank()) {
                    textView.viewTreeObserver?.let { observer ->
                        if (observer.isAlive) {
                            observer.addOnGlobalLayoutListener(SecondEllipsisLayoutListener(observer, this@SeeAllFragment))
                        }
                    }
                }
            }
        }
        
        // This view model is scoped to the fragment, not the activity, and the observer is tied to
        // the view's lifecycle. Signed-out users get the prompt, and the summary card
        // appears only in container 2.
        ViewModelProvider(this)[UserProfileNewViewModel::class.java].getAuthStatus().observe(viewLifecycleOwner, Observer { isAuthenticated ->
            if (isAuthenticated == true) {
                // Signed-in users see neither the prompt nor the summary card.
                binding?.subtitleText?.makeInvisible()
                binding?.summaryCard?.hideView()
            } else {
                binding?.subtitleText?.showView()
                if (containerId == 2)
                    binding?.summaryCard?.showView()
                else
                    binding?.summaryCard?.hideView()
                // The subtitle and the retry button both launch the same sign-in intent.
                binding?.subtitleText?.setOnClickListener {
                    launchSignIn()
                }
                binding?.retryButton?.setOnClickListener {
                    launchSignIn()
                }
            }
        })

    }

    /**
     * Used for non-library containers and as the first step of updateHeaderText, after which
     * updateBookAvailability re-shows what container 0 needs.
     */
    private fun hideBannerViews() {
        binding?.sortIcon?.makeInvisible()

        binding?.archiveIcon?.makeInvisible()

        binding?.titleText?.makeInvisible()
    }

    /**
     * Shared by containers 2 and 4 to hide the search, sort, archive and filter controls and the
     * two fragment hosts.
     */
    private fun setupStudyLayout() {
        binding?.sortIcon?.makeInvisible()

        binding?.archiveIcon?.makeInvisible()
        binding?.clearIcon?.hideView()

        binding?.searchCancel?.hideView()

        binding?.searchInput?.hideView()

        binding?.statusText?.hideView()

        binding?.bottomSheetFragment?.hideView()
        binding?.listFragment?.hideView()
    }

    private fun launchSignIn() {
        // FLAG_ACTIVITY_NEW_TASK lets the splash activity start in a new task. If the fragment is
        // detached, activity is null and nothing is started.
        val intent = Intent(activity, SplashScreenActivity::class.java).apply {
            putExtra(
                "request_auth_page_key",
                "request_auth_page_sign_in"
            )
            putExtra("request_auth_prompt_screen", true)
            putExtra("exit_on_close", true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity?.startActivity(intent) // Context.startActivity with Intent
    }

    private suspend fun loadBanner() {
        // The fragment may be detached by the time the suspending call returns, and getString
        // would then throw, so each branch checks attachment before touching views. Either
        // progress flag selects the first text pair and shows the retry button.
        val progress = ChannelsSdkProvider.courseStudyInterface.getProgress(ContentSource.HIGH_EDUCATION)
        if (progress.isVideo || progress.isPractice) {
            if (isAdded && !isRemoving && context != null) {
                binding?.retryButton?.showView()
                binding?.footerText?.text = getString(2132020943)
                binding?.summaryText?.text = getString(2132020942)
            }
        } else {
            if (isAdded && !isRemoving && context != null) {
                binding?.retryButton?.hideView()
                binding?.footerText?.text = getString(2132020937)
                binding?.summaryText?.text = getString(2132020936)
            }
        }

    }
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            // Example: a search for "abc" with zero results formats the query into authorText and
            // shows the empty group; an empty field or a non-empty result hides the group.
            val query = binding?.searchInput?.text?.length ?: 0
            if (query > 0) {
                binding?.authorText?.text = getString(
                    2132019772,
                    binding?.searchInput?.text?.toString() ?: ""
                )
                binding?.emptyStateGroup?.visibility = View.VISIBLE
                return
            }
        }
        binding?.emptyStateGroup?.visibility = View.GONE
    }

    private fun sendStudyPrepEvent(isFeatureEnabled: Boolean) {
        // The flag string records whether the tailored experience was enabled; it is sent with the
        // subscription type and its filter.
        val flag = if (isFeatureEnabled) "tailored_studyprepl2" else "default_studyprepl2"
        val userSubscriptionType = bookshelfViewModel.subscriptionType
        val filters = bookshelfViewModel.buildSubscriptionTypeFilter()
        AnalyticsTracker.trackEntitlement(flag, userSubscriptionType, filters)
    }

    private fun sendSubCategoryClick() {
        val params = Bundle().apply {
            // Any container other than 0, 2 or 4 reports an empty category.
            putString("category_filter", when (containerId) {
                0 -> "Library"
                4 -> "Job Skills"
                2 -> "Channels"
                else -> ""
            })
        }
        AnalyticsTracker.trackAuthHome(AnalyticsEvent.CLICK_SUB_CATEGORY, params)
    }

    private suspend fun sendViewStudyEvent() {
        val progress = ChannelsSdkProvider.courseStudyInterface.getProgress(ContentSource.HIGH_EDUCATION)
        // The when has no else branch, so it must cover every ActivationType, and adding a new
        // value requires a label here.
        var containerConfig = when(progress) {
            ActivationType.NO_ACTIVATION -> "Study_l2_channelcourses_noactivation"
            ActivationType.VIDEO -> "Study_l2_meaningfullyactivated_video"
            ActivationType.PRACTICE -> "Study_l2_meaningfullyactivated_practice"
            ActivationType.AUDIO_CONCEPT -> "Study_l2_meaningfullyactivated_audioconcept"
        }

        // If the course list has no CHANNEL_ONLY or BOOK_WITH_MAPPED_CHANNEL entry, the activation
        // label is replaced by the no-courses label; a null list keeps the activation label.
        courseViewModel.list.value?.let { list ->
            containerConfig = if (list.any { it.type == CourseType.CHANNEL_ONLY || it.type == CourseType.BOOK_WITH_MAPPED_CHANNEL })
                containerConfig
            else
                "Study_l2_nocourses"
        }

        AnalyticsTracker.trackChannelEvent(
            ChannelsSdkAnalyticsEvent(
                AnalyticsEvent.VIEW_STUDY.label,
                mapOf("container_configuration" to containerConfig)
            )
        )
    }

    private fun updateEmptyPlaceholder(dataItem: EmptyStateViewModel.EmptyState) {
        // Counterpart to the filteredCards observer: any of these three states with no filtered
        // cards shows the close icon, which the observer hides again once cards arrive.
        if (dataItem is EmptyStateViewModel.EmptyState.ContentState ||
            dataItem is EmptyStateViewModel.EmptyState.SubscriptionState ||
            dataItem is EmptyStateViewModel.EmptyState.FailedState
        ) {
            if (libraryViewModel.filteredCards.value.isNullOrEmpty()) {
                binding?.closeIcon?.visibility = View.VISIBLE
            }
        }
    }

    private fun updateFilterButton(isActiveBookAvailable: Boolean, isInactiveBookAvailable: Boolean, isArchivedBookAvailable: Boolean, isLibraryFilterLiveDataUpdateRequired: Boolean) {
        // Example: flags (false, false, true) mean only archived books, so the status shows the
        // archived label, disabled and without its end drawable. Any other combination re-enables
        // the button and restores the drawable.
        if (isArchivedBookAvailable &&
            !isActiveBookAvailable &&
            !isInactiveBookAvailable) {
            binding?.statusText?.text = getString(2132018032)

            binding?.statusText?.showView()
            binding?.statusText?.isEnabled = false
            binding?.statusText?.setCompoundDrawablesWithIntrinsicBounds(null, null,
                null,
                null
            )
            // Only updateHeaderText passes true here; the libraryFilter observer passes false.
            if (isLibraryFilterLiveDataUpdateRequired) {
                libraryViewModel.libraryFilter.value = 7
            }
        } else {
            binding?.statusText?.isEnabled = true
            binding?.statusText?.setCompoundDrawablesWithIntrinsicBounds(null, null,
                context?.let { ContextCompat.getDrawable(it, 2131233416) },
                null
            )
        }
    }

    private fun updateHeaderText() {
        hideBannerViews()
        when(containerId) {
            2 -> {
                binding?.priceText?.text = getString(2132020611)
                binding?.dateText?.text = getString(2132020611)
            }
            4 -> {
                binding?.priceText?.text = getString(2132019157)
                binding?.dateText?.text = getString(2132019157)
            }
            0 -> {
                // The flags are applied twice: updateBookAvailability picks the filter value and
                // labels, then updateFilterButton locks the button in the archived-only case.
                bookshelfViewModel.downloadStatusFlags
                    .let { (a, i, ar) ->
                        updateBookAvailability(a, i, ar)
                        updateFilterButton(a, i, ar, true)
                    }
            }
        }
    }

    private fun updateBookAvailability(isActiveBookAvailable: Boolean, isInactiveBookAvailable: Boolean, isArchivedBookAvailable: Boolean) {
        binding?.sortIcon?.showView()

        // The archive icon is shown only when the feature flag is on and the card count reaches
        // the threshold; the !! requires cards to be loaded.
        if (isThresholdEnabled && libraryViewModel.cards.value?.size!! >= threshold) {
            binding?.archiveIcon?.showView()
        }

        binding?.statusText?.hideView()

        binding?.priceText?.text = getString(2132019355)
        binding?.dateText?.text = getString(2132019355)

        // Example: (true, true, false) or any other pair selects filter 4 with the status visible.
        // A single flag selects 6, 5 or 7 with the status hidden, and all false leaves
        // libraryFilter unchanged. Each assignment notifies the libraryFilter observer.
        if (isActiveBookAvailable && isInactiveBookAvailable ||
            isActiveBookAvailable && isArchivedBookAvailable ||
            isInactiveBookAvailable && isArchivedBookAvailable) {
            binding?.statusText?.text = getString(2132017892)
            binding?.statusText?.showView()

            libraryViewModel.libraryFilter.value = 4

        } else if (isActiveBookAvailable) {
            binding?.statusText?.text = getString(2132017529)
            binding?.statusText?.hideView()
            libraryViewModel.libraryFilter.value = 6

        } else if (isInactiveBookAvailable) {
            binding?.statusText?.text = getString(2132019126)
            binding?.statusText?.hideView()
            libraryViewModel.libraryFilter.value = 5

        } else if (isArchivedBookAvailable) {
            binding?.statusText?.text = getString(2132018032)
            binding?.statusText?.hideView()
            libraryViewModel.libraryFilter.value = 7
        }


        // In archive mode, the canDownload observer's icon swap is applied again, because the
        // steps above show the sort icon unconditionally.
        if (libraryViewModel.canDownload.value == true) {
            if (isThresholdEnabled && libraryViewModel.cards.value?.size!! >= threshold) {
                binding?.sortIcon?.makeInvisible()
                binding?.archiveIcon?.makeInvisible()
                binding?.titleText?.showView()
            }
            else {
                binding?.archiveIcon?.hideView()
            }
        }
    }

    /**
     * Called for lists that fit within columnCount and when the library branch is set up.
     */
    private fun showRefreshLayout() {
        binding?.motionLayout?.snapTransition()
    }

}
