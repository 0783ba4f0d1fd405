/*
 * Builds a home screen inside a swipe-to-refresh layout, placing several child fragments into
 * numbered containers of the root view and sending refresh and search taps to a shared navigation
 * view model. Every view model comes from the activity scope, so its state is shared with the host
 * activity and its other fragments. onCreateView reuses one binding across view recreations.
 * onViewCreated attaches the children and then, while resumed, re-attaches them on each
 * empty-state emission and re-checks the search icon on each subscriptions emission. The first
 * bookshelf card emission also triggers a one-time log of the visible sections.
 */
package com.dratetia.aqua.mojo

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import analytics.BrazeAnalytics
import app.binding.SwipeRefreshContentBinding
import channels.ui.ChannelHomeFragment
import com.dratetia.aqua.bookShelf.viewmodel.BookshelfViewModel
import com.dratetia.aqua.mojo.channels.ChannelsFragment
import com.dratetia.aqua.mojo.channels.CourseCarouselFragment
import com.dratetia.aqua.mojo.channels.CourseViewModel
import com.dratetia.aqua.utils.attachFragmentIfMissing
import com.dratetia.aqua.utils.hasActiveSubscription
import com.dratetia.aqua.utils.hasEntitlement
import com.dratetia.aqua.utils.hasSubscriptionAccess
import com.dratetia.aqua.utils.isStandardPlan
import com.dratetia.aqua.utils.makeInvisible
import com.dratetia.aqua.utils.setSafeClickListener
import com.dratetia.aqua.utils.showView
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import app.evtera.EvteRaFragment
import kotlinx.coroutines.launch
import app.library.card.ETextbookCardFragment
import app.startstudy.StartStudyFragment
import app.course.StudyPrepFragment
import app.analytics4.AnalyticsEvents

class HomeFragment : Fragment() {

    companion object

    /**
     * Never cleared in the code shown, so it lives as long as the fragment; onCreateView detaches
     * the old root from its previous parent and hands it back.
     */
    private var binding: SwipeRefreshContentBinding? = null
    /**
     * The first value of each pair is the key that logVisibleSections maps to a container number
     * and label.
     */
    private var sections = ArrayList<Pair<String, String>>()

    private val courseViewModel: CourseViewModel by lazy {
        ViewModelProvider(requireActivity())[CourseViewModel::class.java]
    }

    /**
     * These three are created once when the fragment is constructed, so every attachFragments call
     * passes the same instances, while the other containers get a new instance on each call.
     */
    private val featuredFragment = StartStudyFragment.newInstance(true)
    private val bannerFragment = EvteRaFragment.newInstance()
    private val promoFragment = StudyPrepFragment.newInstance()

    private val homeViewModel by lazy {
        ViewModelProvider(requireActivity())[EmptyStateViewModel::class.java]
    }

    private val navViewModel by lazy {
        ViewModelProvider(requireActivity())[NavigationViewModel::class.java]
    }

    private val bookshelfViewModel by lazy {
        ViewModelProvider(requireActivity())[BookshelfViewModel::class.java]
    }

    /**
     * Runs on view creation and again on every isEmpty emission; each call does nothing while
     * binding is null.
     */
    private fun attachFragments() {
        // The same container numbers are matched against child view ids in logVisibleSections.
        binding?.rootView?.attachFragmentIfMissing(
            2131362882, CourseCarouselFragment.newInstance(true),
            childFragmentManager
        )

        binding?.rootView?.attachFragmentIfMissing(
            2131362320, ETextbookCardFragment(), childFragmentManager
        )

        binding?.rootView?.attachFragmentIfMissing(
            2131365305, featuredFragment, childFragmentManager
        )

        binding?.rootView?.attachFragmentIfMissing(
            2131363208, bannerFragment, childFragmentManager
        )

        binding?.rootView?.attachFragmentIfMissing(
            2131365313, promoFragment, childFragmentManager
        )

        binding?.rootView?.attachFragmentIfMissing(
            2131362501,
            ChannelsFragment.newInstance(false), childFragmentManager
        )

        binding?.rootView?.attachFragmentIfMissing(
            2131363277,
            ChannelHomeFragment.newInstance(false), childFragmentManager
        )
    }

    /**
     * Index 1 of getLocationOnScreen is the y coordinate, so a view drawn 300px below the screen's
     * top edge returns 300.
     */
    private fun getScreenTop(container: View): Int {
        val screenPosition = IntArray(2)
        container.getLocationOnScreen(screenPosition)
        return screenPosition[1]
    }

    /**
     * Cleared after the first cardItems emission, so the section log runs once per fragment
     * instance, not once per view.
     */
    var pendingBookshelfSelect = true
    private fun logVisibleSections() {
        // The cast throws ClassCastException if the host activity is not a HomeActivity.
        val scrollScreenTop = (activity as HomeActivity).getBottomNavigationY()
        val px = 8.0f
        // Converts 8dp to pixels and subtracts it; at density 2.0 and a y of 1800, top becomes
        // 1800 - 16 = 1784.
        val top = scrollScreenTop - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, px, resources.displayMetrics)

        // The range covers every section. With zero sections nothing is logged.
        for (index in 0 until sections.size) {
            // Any key other than library or channel falls back to this pair.
            var id: Pair<Int, String> = Pair(2131363166, "Empty state Banner")

            when (sections[index].first) {
                "library" -> id = Pair(2131362320, "Library")
                "channel" -> id = Pair(2131362501, "Channels")
                else -> {}
            }

            // Searches only the direct children of the root view; with no match, container is null
            // and the section is skipped.
            val container = binding?.rootView?.children?.find { it.id == id.first }

            // log only containers whose top is at least 200px above the adjusted edge
            if (container != null && top - getScreenTop(container) >= 200.0f) {
                // Sends the section label and the total section count as a string.
                AnalyticsTracker.trackValueEvent(AnalyticsEvent.USER_SEES_CONTAINER, id.second, sections.size.toString())
            }
        }
    }

    private fun updateSearchVisibility() {
        // the search icon stays hidden unless the user qualifies for it
        val ctx = context ?: return
        binding?.ivSearch?.makeInvisible()

        // Returns with the icon hidden when the user has an entitlement or has no active
        // subscription.
        if (ctx.hasEntitlement() || ctx.hasActiveSubscription().not()) {
            return
        }

        // For example, with an active subscription, no entitlement and a standard plan, the icon
        // is shown.
        if (ctx.isStandardPlan() || ctx.hasSubscriptionAccess()) {
            binding?.ivSearch?.showView()
        }
    }

    // region -- Fragment ---
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A root that already has a parent could not be added to a new container, so it is removed
        // from its old parent first; otherwise a new binding is inflated without attaching it.
        binding?.root?.let {
            val parent = binding?.root?.parent as ViewGroup?
            if (parent != null) { parent.removeView(it) }
        } ?: run {
            binding = SwipeRefreshContentBinding.inflate(inflater, container, false)
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.swipeRefresh?.setOnRefreshListener {
            // Turns the spinner off at once; the refresh work itself goes to navViewModel.
            binding?.swipeRefresh?.isRefreshing = false
            navViewModel.tapRefresh()
        }

        // Sets the icon before the subscriptions flow has emitted anything.
        updateSearchVisibility()

        binding?.ivSearch?.setSafeClickListener({
            navViewModel.tapSearch()
        })

        attachFragments()

        val cardItems = bookshelfViewModel.cardItems
        // Bound to the view lifecycle; each emission sends both analytics events, but only while a
        // context is attached.
        cardItems.observe(viewLifecycleOwner) {
            context?.let {
                AnalyticsEvents.sendEvent(AnalyticsEvents.createNoteEvent)
                BrazeAnalytics.logEvent(it, "Bookshelf selected")
            }

            if (pendingBookshelfSelect) {
                logVisibleSections()
                pendingBookshelfSelect = false
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below RESUMED and restarts on the next resume.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                homeViewModel.isEmpty.collect {
                    attachFragments()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                homeViewModel.subscriptions.collect {
                    updateSearchVisibility()
                }
            }
        }

        binding?.ivSearch?.setSafeClickListener({
            navViewModel.tapSearch()
        })
    }
    // endregion
}
