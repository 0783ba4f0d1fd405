/*
 * Shows a themed panel with three child pages (contents, bookmarks, recent) in a ViewPager2 that a
 * TabLayout labels and styles. newInstance puts the full-screen flag and the theme in the
 * arguments and keeps the listener in a field. onCreateView inflates the binding, onViewCreated
 * colours the header from DataManager.currentTheme, and onActivityCreated builds the pages and
 * wires the pager, tabs and clicks. restoreFragments must fill the shared tabs list and child
 * fragment fields before the adapter and mediator read them. setTocList and setSelectedPosition
 * only have an effect if called before that step.
 */
package com.melvivik.vegareader.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import audiostate.ActivityIntentListener
import audiostate.PagerItem
import audiostate.TabPagerAdapter
import app.binding3.FragmentTableOfContentBinding
import app.expandable2.ExpandableItem2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.ServiceModule
import com.melvivik.vegareader.utils.saveFragmentIfAdded
import com.melvivik.vegareader.viewmodel.VegaReaderViewModel2

class TableOfContentsFragment : Fragment() {

    lateinit var viewModel: VegaReaderViewModel2

    companion object {
        /**
         * The listener goes in a plain field, not in the Bundle, so a fragment the system
         * recreates starts with a null callback until setTocCallback is called. The theme is
         * captured here once, while view styling reads DataManager.currentTheme live.
         */
        fun newInstance(
            tocCallback: ActivityIntentListener?,
            isFullScreenEnabled: Boolean
        ): TableOfContentsFragment {
            val fragment = TableOfContentsFragment()
            val args = Bundle()
            args.putBoolean(IS_FULL_SCREEN_ENABLED, isFullScreenEnabled)
            args.putInt(CURRENT_THEME, DataManager.currentTheme)
            fragment.arguments = args
            fragment.tocCallback = tocCallback
            return fragment
        }

        private const val IS_FULL_SCREEN_ENABLED = "IS_FULL_SCREEN_ENABLED"
        private const val CURRENT_THEME = "CURRENT_THEME"
        /**
         * Keys for the child fragments stored in the activity's supportFragmentManager;
         * restoreFragments and onSaveInstanceState must use the same three.
         */
        private const val FRAGMENT_SAVE_KEY = "toc_fragment"
        private const val BOOKMARK_SAVE_KEY = "bookmark_fragment"
        private const val RECENT_SAVE_KEY = "recent_fragment"
    }

    private var tocCallback: ActivityIntentListener? = null
    private var tocFragment: TocFragment? = null
    private var bookmarkFragment: BookmarksFragment? = null
    private var recentFragment: RecentFragment? = null
    private lateinit var binding: FragmentTableOfContentBinding
    private var tocList: List<ExpandableItem2>? = null
    /**
     * Passed to TocFragment as its scroll position, but only when a tocList was set.
     */
    private var selectedPosition = 0
    private val tabs = mutableListOf<PagerItem>()
    /**
     * Stays -1 until onViewCreated reads the CURRENT_THEME argument, so getCurrentTheme returns -1
     * before then.
     */
    private var currentTheme = -1

    fun getTocCurrentIndex(): Int {
        // Gives the TocFragment's list count, or 0 when no TocFragment exists yet.
        return tocFragment?.getListCount() ?: 0
    }

    fun getTocItems(): MutableList<ExpandableItem2>? {
        return tocFragment?.getExpandableItems()
    }

    fun getCurrentTheme(): Int {
        return currentTheme
    }

    fun refreshToc() {
        tocFragment?.refreshToc()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun setTocList(updatedTocList: List<ExpandableItem2>) {
        tocList = updatedTocList
    }

    /**
     * Also pushes the listener into any existing children, which is how restored children, created
     * without it, get a callback.
     */
    fun setTocCallback(tocCallback: ActivityIntentListener?) {
        this.tocCallback = tocCallback
        tocFragment?.setTocCallback(tocCallback)
        bookmarkFragment?.setTocCallback(tocCallback)
        recentFragment?.setTocCallback(tocCallback)
    }

    private fun onCloseClicked(view: View) {
        // Close, back and menu clicks all end in refresh, while the expand/collapse button calls
        // onCancel.
        tocCallback?.refresh()
    }

    private fun onBackClicked(view: View) {
        tocCallback?.refresh()
    }

    private fun onSearchClicked(view: View) {
        tocCallback?.onCancel()
    }

    private fun onMenuClicked(view: View) {
        tocCallback?.refresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before the adapter is built, since TabPagerAdapter is given the tabs list this
        // call fills.
        restoreFragments(savedInstanceState)
        activity?.let {
            binding.tableOfContentPager.adapter = TabPagerAdapter(childFragmentManager, it.lifecycle, tabs)
        }

        // On phones the pager reopens on the last tab saved in DataManager. On tablets it stays on
        // page 0 and only the Recent highlighting logic runs for 0.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            binding.tableOfContentPager.currentItem = DataManager.dashboardLessTabItemSelectedPosition
            highlightTab(DataManager.dashboardLessTabItemSelectedPosition)
        } else highlightTab(0)

        binding.closeButton?.setImageResource(AppUtil.getTabCloseIcon(DataManager.currentTheme))
        binding.closeButton?.setOnClickListener { onBackClicked(
            view = it
        ) }

        // The title acts as a close control only on phone layouts.
        if (!resources.getBoolean(R.bool.is_tablet))
            binding.contentTitle?.setOnClickListener {
            onCloseClicked(
                view = it
            )
        }


        binding.expandCollapseButton?.setOnClickListener {
            onSearchClicked(
                view = it
            )
        }
        binding.backIcon?.setOnClickListener {
            onMenuClicked(
                view = it
            )
        }

        // Themes 1, 2 and 3 pick light, sepia and dark indicator tints; any other value keeps the
        // layout's default indicator colour.
        when (DataManager.currentTheme) {
            1 -> binding.tableOfContentTabLayout.setSelectedTabIndicatorColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.mojo_tab_bar_tint_light
                )
            )
            2 -> binding.tableOfContentTabLayout.setSelectedTabIndicatorColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.mojo_tab_bar_tint_sepia
                )
            )
            3 -> binding.tableOfContentTabLayout.setSelectedTabIndicatorColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.mojo_tab_bar_tint_dark
                )
            )
        }

        binding.tableOfContentTabLayout.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO

        // Attached after the adapter is set so the mediator can create one tab per page, labelled
        // by configureTab.
        TabLayoutMediator(
            binding.tableOfContentTabLayout,
            binding.tableOfContentPager
        ) { tab, position ->
            configureTab(tab, position)
        }.attach()
        applyTabStyles(binding.tableOfContentTabLayout)

        // Styles are reapplied on every scroll state change and scroll offset so the bold typeface
        // follows selectedTabPosition while the user swipes.
        binding.tableOfContentPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                applyTabStyles(binding.tableOfContentTabLayout)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                applyTabStyles(binding.tableOfContentTabLayout)
            }

            override fun onPageSelected(position: Int) {
                // Saved globally so a phone layout opened later starts on this tab.
                DataManager.dashboardLessTabItemSelectedPosition = position
                applyTabStyles(binding.tableOfContentTabLayout)
                super.onPageSelected(position)
                highlightTab(position)
            }
        })
        ViewCompat.setAccessibilityDelegate(binding.contentTitle, TableOfContentsAccessibilityDelegate())
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
            // Reads tabs by index, so tab order matches the order restoreFragments adds pages.
            tab.text = tabs[position].title
    }

    /**
     * Applies the theme's title colour to a tab's text, bold for the selected tab and medium for
     * the others. Both fonts are loaded on each call.
     */
    private fun styleTab(textView: AppCompatTextView, index: Int) {
        textView.setTextColor(
            ContextCompat.getColor(
                requireActivity(),
                AppUtil.getToolbarTitleColor(DataManager.currentTheme)
            )
        )
        val boldFont = ResourcesCompat.getFont(requireContext(), R.font.ttcommons_demibold)
        val regularFont = ResourcesCompat.getFont(requireContext(), R.font.ttcommons_medium)

        if (index == binding.tableOfContentTabLayout.selectedTabPosition)
            textView.typeface = boldFont
        else
            textView.typeface = regularFont
        textView.isAllCaps = false
    }

    private fun restoreFragments(savedInstanceState: Bundle?) {
        // Cleared first so a second call does not add duplicate pages.
        tabs.clear()

        // Uses the saved fragment when the key resolves to a TocFragment; a missing key, null
        // state or other type falls through to a new instance built from DataManager's book
        // fields.
        tocFragment = savedInstanceState?.let {
            activity?.supportFragmentManager?.getFragment(it, FRAGMENT_SAVE_KEY)
        } as? TocFragment ?: TocFragment.newInstance(
            DataManager.bookType,
            bookTitle = DataManager.bookTitle,
            productId = DataManager.productId,
            bookAuthor = DataManager.bookAuthor,
            thumbnailUrl = DataManager.bookthumbnailURL,
            tocCallback = tocCallback
        )

        // A tocList supplied through setTocList is applied to the new or restored TocFragment,
        // together with selectedPosition.
        tocList?.let {
            tocFragment?.setUpdatedTocList(it)
            tocFragment?.setScrollPosition(selectedPosition)
        }

        // Restore or create BookmarksFragment
        bookmarkFragment = savedInstanceState?.let {
            activity?.supportFragmentManager?.getFragment(it, BOOKMARK_SAVE_KEY)
        } as? BookmarksFragment ?: BookmarksFragment.newInstance(
            DataManager.bookType,
            DataManager.productId,
            DataManager.legacyBookId,
            DataManager.bookTitle,
            tocCallback
        )

        // Restore or create RecentFragment
        recentFragment = savedInstanceState?.let {
            activity?.supportFragmentManager?.getFragment(it, RECENT_SAVE_KEY)
        } as? RecentFragment ?: RecentFragment.newInstance(
            DataManager.bookType,
            DataManager.productId,
            DataManager.bookTitle,
            tocCallback
        )

        // All three fields are non-null after the elvis fallbacks, so exactly three pages are
        // added: contents at 0, bookmarks at 1, recent at 2.
        tocFragment?.let {
            tabs.add(PagerItem(it, getString(R.string.contents)))
        }
        bookmarkFragment?.let {
            tabs.add(PagerItem(it, getString(R.string.bookmarks)))
        }
        recentFragment?.let {
            tabs.add(PagerItem(it, getString(R.string.recent)))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        activity?.let {
            // viewModel is only assigned while an activity is attached; otherwise the lateinit
            // stays unset and reading it throws.
            val factory = ServiceModule.provideAquilaRepository(it.application)
            viewModel = ViewModelProvider(this, factory)[VegaReaderViewModel2::class.java]
        }

        // attachToParent is false because the fragment system adds the returned root to the
        // container itself.
        binding = FragmentTableOfContentBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Each child is stored under its key in the activity's supportFragmentManager, the same
        // manager restoreFragments reads from.
        tocFragment?.let {
            activity?.supportFragmentManager?.saveFragmentIfAdded(
                outState,
                FRAGMENT_SAVE_KEY,
                it
            )
        }
        bookmarkFragment?.let {
            activity?.supportFragmentManager?.saveFragmentIfAdded(
                outState,
                BOOKMARK_SAVE_KEY,
                it
            )
        }
        recentFragment?.let {
            activity?.supportFragmentManager?.saveFragmentIfAdded(
                outState,
                RECENT_SAVE_KEY,
                it
            )
        }
    }

    /**
     * Only the RecentFragment reacts. With position 2 it gets setVisibleToUser(true); with
     * position 0 or 1 it gets pauseRefresh(false).
     */
    private fun highlightTab(position: Int) {
        tabs.forEachIndexed { index, pagerItem ->
            val fragment = pagerItem.fragment
            if (fragment is RecentFragment) {
                if (index == position) {
                    fragment.setVisibleToUser(true)
                } else {
                    fragment.pauseRefresh(false)
                }
            }
        }
    }

    // Styles the text views inside each tab; stops at the first tab that is not a ViewGroup
        private fun applyTabStyles(tabLayout: TabLayout) {
        // The TabLayout's first child is taken as the strip holding the tab views; if it is not a
        // ViewGroup nothing is styled.
        val tabStrip = tabLayout.getChildAt(0) as? ViewGroup ?: return

        (0 until tabStrip.childCount).map { tabStrip.getChildAt(it) as? ViewGroup }.forEachIndexed { index, tabView ->
            val tabContainer = tabView ?: return

            (0 until tabContainer.childCount).mapNotNull { tabContainer.getChildAt(it) as? AppCompatTextView }.forEach { textView ->
                styleTab(textView, index)
            }
        }
    }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument Bundle or key falls back to false.
        val isFullScreenEnabled = arguments?.getBoolean(IS_FULL_SCREEN_ENABLED) ?: false
        currentTheme = arguments?.getInt(CURRENT_THEME, -1) ?: -1
        // INVISIBLE keeps the button's space in the layout, and its icon is still set below.
        binding.expandCollapseButton?.visibility = View.INVISIBLE
        binding.expandCollapseButton?.setImageResource(AppUtil.getFullScreenIcon(isFullScreenEnabled, DataManager.currentTheme))
        binding.backIcon?.setImageResource(AppUtil.getTableBackIcon(DataManager.currentTheme))
        // The root background, title text and divider colours all come from the live DataManager
        // theme via AppUtil lookups.
        binding.root.setBackgroundColor(
            ContextCompat.getColor(
                view.context,
                AppUtil.getThemeColor(DataManager.currentTheme)
            )
        )
        binding.contentTitle?.setTextColor(
            ContextCompat.getColor(
                view.context,
                AppUtil.getToolbarTitleColor(DataManager.currentTheme)
            )
        )
        binding.titleDivider?.setBackgroundColor(
            ContextCompat.getColor(
                view.context,
                AppUtil.getTitleDividerColor(DataManager.currentTheme)
            )
        )
    }
}
