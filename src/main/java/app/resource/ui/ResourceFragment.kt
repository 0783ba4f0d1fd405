/*
 * Hosts a tabbed resource browser for one book. Arguments from newInstance seed the
 * activity-scoped ResourceListViewModel in onCreateView, and onViewCreated then builds the tab
 * list, theme, pager, listeners and LiveData observers in a fixed order. Toolbar actions are
 * routed to the ResourceTabFragment the ViewPager currently shows, through getCurrentTabFragment;
 * these cover book/page granularity, list/card layout, search and filter. A selection bar runs
 * downloads and removals through the view model's selectionState, which moves between SELECTED,
 * DOWNLOADING and REMOVING and decides which buttons and status texts are visible. The theme value
 * stored in pageNumber picks between the dark (3), sepia (2) and default resource sets throughout.
 */
package app.resource.ui

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.content2.BookOrPage
import app.content2.CollapseExpandState
import app.content2.ContentTypeSearchData
import app.content2.DownloadState
import app.content2.LayoutMode
import app.content2.ResourceListViewModel
import app.content2.ResourceSelectionViewModel
import app.content2.UserRole
import app.resource.ResourceRepository
import app.resource.binding.LayoutFragmentResourceMainBinding
import app.resource.launcher.ReaderTheme
import app.resource.launcher.ResourceLauncher
import app.resource.launcher.ResourceStorage
import com.dratetia.resource.R
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.model.ResourceFilterModel
import com.dratetia.resource.ui.ResourceCardView
import java.util.Locale
import java.util.TreeMap

/**
 * Implements View.OnClickListener so the book, page, download, remove, cancel, retry and
 * expand/collapse buttons share one onClick dispatch keyed by view id.
 */
class ResourceFragment : Fragment(), View.OnClickListener {
    /**
     * Activity-scoped list state, read and written by nearly every method: ids and role from the
     * arguments, granularity, layout mode, selection and download state, filter models, and the
     * LiveData observed in bindListeners.
     */
    private lateinit var resourceViewModel: ResourceListViewModel
    /**
     * Holds the parallel items and ids lists filled by buildTabs; the pager adapter and
     * onPageSelected both index into them by tab position.
     */
    private lateinit var resourceContentViewModel: ResourceSelectionViewModel
    /**
     * Set only by newInstance and not kept in the arguments; every use is a null-safe call. It is
     * notified on close and on expand/collapse changes, and it is handed to ResourceLauncher when
     * a resource is opened.
     */
    private var resourceCallback: ExpandStateListener? = null
    /**
     * Tab views captured from binding.tabs in setupPager; setupPager treats index 0 as the student
     * tab and index 1 as the instructor tab.
     */
    private var touchables: ArrayList<View>? = null
    /**
     * Assigned in onCreateView; every other method reaches views through it, so none of them may
     * run before onCreateView.
     */
    private lateinit var binding: LayoutFragmentResourceMainBinding

    companion object {
        /**
         * Packs the book id, page id list, page label list, role name and theme value into the
         * argument bundle under the keys onCreateView reads back. The callback is kept on the
         * instance only.
         */
        fun newInstance(
            bookId: String,
            currentPageId: ArrayList<String>,
            pageLabelList: ArrayList<String>,
            userRole: String,
            currentTheme: Int,
            resourceCallback: ExpandStateListener
        ): ResourceFragment {
            val fragment = ResourceFragment()
            val args = Bundle()
            args.putString("book_id", bookId)
            args.putStringArrayList("page_id", currentPageId)
            args.putStringArrayList("PAGE_LABEL_LIST", pageLabelList)
            args.putString("user_role", userRole)
            args.putInt("CURRENT_THEME", currentTheme)
            fragment.arguments = args
            fragment.resourceCallback = resourceCallback
            return fragment
        }
    }

    /**
     * Callback passed to the tab's search call; it forwards each result list to showSearchResults,
     * which moves to the UI thread itself.
     */
    private var onResultListener: (List<ContentTypeSearchData>) -> Unit = {
        showSearchResults(it)
    }

    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        // Runs on every edit. It restyles the search box for empty versus non-empty text, stores
        // the query in the view model and re-runs search on the current tab, so emptying the field
        // searches with an empty string.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!s.isNullOrEmpty()) {
                ReaderTheme.styler.setSearchBox(requireContext(), binding.searchView, true)
            } else {
                ReaderTheme.styler.setSearchBox(requireContext(), binding.searchView, false)
            }
            resourceViewModel.searchQuery = s.toString()
            search(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = LayoutFragmentResourceMainBinding.inflate(inflater, container, false)
        // All view-model setup sits inside activity?.let. The view models come from the activity's
        // ViewModelProvider, so the same instances are returned to any fragment of that activity
        // and they outlive this fragment's view.
        activity?.let {
            resourceViewModel = ViewModelProvider(it).get(ResourceListViewModel::class.java)
            resourceContentViewModel = ViewModelProvider(it).get(ResourceSelectionViewModel::class.java)
            // Missing arguments fall back to empty lists and empty strings rather than null.
            resourceViewModel.excludedIds = arguments?.getStringArrayList("page_id") ?: arrayListOf()
            resourceViewModel.bookId = arguments?.getString("book_id", "") ?: ""
            resourceViewModel.roleName =
                arguments?.getString("user_role", "") ?: ""
            val pageLabel = arguments?.getStringArrayList("PAGE_LABEL_LIST") ?: arrayListOf()
            // The PAGE_LABEL_LIST argument is stored as selectedResourceIds.
            resourceViewModel.selectedResourceIds =
                pageLabel
            // newInstance puts no BOOK_TITLE, so on that path sortKey ends up as an empty string.
            resourceViewModel.sortKey =
                (arguments?.getString("BOOK_TITLE") ?: "")
            // Bundle.getInt returns 0 for an absent key, so the fallback of 1 applies only when
            // arguments itself is null. The value is pushed into ReaderTheme.styler and later
            // compared with 3 and 2 to pick resource sets.
            resourceViewModel.pageNumber = (arguments?.getInt("CURRENT_THEME") ?: 1)
            ReaderTheme.styler.setThemeMode(resourceViewModel.pageNumber)
            // getBoolean likewise yields false when FULL_SCREEN is absent, as it is through
            // newInstance.
            resourceViewModel.isLoading = arguments?.getBoolean("FULL_SCREEN") ?: false
            resourceViewModel.refreshUserRole(it)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters. buildTabs fills the tab lists before updateViewModeButton calls
        // setupPager, which builds the adapter from them. applyTheme draws bookBtn as selected
        // before refreshToolbar restyles both buttons from the real granularity.
        updateFilterVisibility()
        loadFilterModels()
        applyTheme()
        buildTabs()
        // Keeps up to two pages on either side of the current one alive, which covers both tabs
        // when there are two.
        binding.viewPager.offscreenPageLimit = 2
        // Attached before setupPager runs, so setupPager can detach and reattach this listener
        // around its programmatic tab switch.
        binding.viewPager.addOnPageChangeListener(pageChangeListener)
        updateExpandButton(resourceViewModel.expandState)
        // updateSelectionState detaches and reattaches this same listener instance around every
        // programmatic isChecked change.
        binding.selection.selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener)
        updateViewModeButton()
        bindListeners()
        bindSearch()
        refreshToolbar()
    }

    /**
     * Builds the filter choices once per view model. If filterModels already holds entries, for
     * example after the view is recreated, nothing is reloaded.
     */
    private fun loadFilterModels() {
        if (resourceViewModel.filterModels.isEmpty()) {
            val db = ResourceRepository.getInstance(requireContext())
            val bookResources = db.getResourceIdsByBook(resourceViewModel.bookId)
            // The TreeMap is keyed by display label, so entries come out sorted by label and
            // content types that share a label collapse into one model. For example, three ids
            // whose labels are Video, Audio and Video yield two models, Audio then Video.
            val tempMap = TreeMap<String, ResourceFilterModel>()
            // A null result from getResourceIdsByBook leaves the map empty, and no models are
            // added.
            bookResources?.let {
                bookResources.forEach {
                    val contentType = ResourceStorage.parseContentType(it)
                    val label =
                        resources.getString(contentType.labelRes)
                    // Each model starts with count 0 and unselected; a later id with the same
                    // label replaces the earlier entry.
                    tempMap[label] = ResourceFilterModel(
                        label,
                        0,
                        contentType,
                        false
                    )
                }
            }
            // Models are appended to the view model's list in label order.
            tempMap.values.forEach { resourceViewModel.filterModels.add(it) }
        }
    }

    /**
     * Fires when the user toggles the select-all box. Checked loads the whole book's resources and
     * applies them with flag 1. Unchecked loads the filtered list and applies it with flag 0, the
     * same call resetSelection makes. Nothing happens when the fragment has no context.
     */
    private val checkedChangeListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            context?.let { context ->
                if (isChecked) {
                    val list =
                        resourceViewModel.loadBookResources(context)
                    resourceViewModel.updateResources(
                        context,
                        list, 1
                    )
                } else {
                    val list =
                        resourceViewModel.loadFilteredResources(context)
                    resourceViewModel.updateResources(
                        context,
                        list,
                        0
                    )
                }
            }

        }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
            // Nothing to do
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Nothing to do
        }

        // Maps the new position to the scope that buildTabs stored at that index, sets userRole
        // and cardRole for that scope, then adjusts granularity when the current one has nothing
        // for the new role.
        override fun onPageSelected(position: Int) {
            // Get selected tab
            val tab = resourceContentViewModel.items[position]

            // Set student/teacher
            if (tab == ResourceCardView.UserScope.INSTRUCTOR) {
                resourceViewModel.userRole = (UserRole.INSTRUCTOR)
                resourceViewModel.cardRole = (ResourceCardView.UserScope.INSTRUCTOR)
                // The two checks run in sequence, so the second can undo a switch made by the
                // first. On the instructor tab with BOOK, a false isTeacherResourcesFound turns it
                // to PAGE; if isTeacherDownloadsFound is also false, the next check turns it back
                // to BOOK. With both flags false the result is BOOK.
                if (resourceViewModel.granularity == BookOrPage.BOOK) {
                    if (!resourceViewModel.isTeacherResourcesFound) {
                        resourceViewModel.granularity = (BookOrPage.PAGE)
                    }
                }

                if (resourceViewModel.granularity == BookOrPage.PAGE) {
                    if (!resourceViewModel.isTeacherDownloadsFound) {
                        resourceViewModel.granularity = (BookOrPage.BOOK)
                    }
                }
                // Reloads only after the role and granularity are final, so the tab fetches for
                // the right combination.
                refreshTabContent()
            } else {
                resourceViewModel.userRole = (UserRole.STUDENT)
                resourceViewModel.cardRole =
                    (ResourceCardView.UserScope.STUDENT)
                // Same two-step fallback as the instructor branch, using the student flags.
                if (resourceViewModel.granularity == BookOrPage.BOOK) {
                    if (!resourceViewModel.isStudentResourcesFound) {
                        resourceViewModel.granularity = (BookOrPage.PAGE)
                    }
                }

                if (resourceViewModel.granularity == BookOrPage.PAGE) {
                    if (!resourceViewModel.isStudentDownloadsFound) {
                        resourceViewModel.granularity = (BookOrPage.BOOK)
                    }
                }
                refreshTabContent()
            }
            // Re-evaluates which of the book/page buttons are enabled for the new role, then
            // restyles them.
            refreshToolbar()
        }
    }

    /**
     * Reloads the current tab for the selected book/page granularity and layout mode.
     */
    private fun refreshTabContent() {
        // There are four combinations. BOOK with LIST loads book resources, and BOOK with CARD
        // updates the book card view. PAGE with LIST loads page resources, and PAGE with CARD
        // calls updateListCardView. onClick's bookBtn and pageBtn branches repeat the same
        // dispatch.
        if (resourceViewModel.granularity == BookOrPage.BOOK) {
            if (resourceViewModel.layoutMode == LayoutMode.LIST) {
                getCurrentTabFragment().resourceListViewFragment.loadBookResources()
            } else {
                getCurrentTabFragment().resourceCardViewFragment.updateBookCardView()
            }
        } else {
            if (resourceViewModel.layoutMode == LayoutMode.LIST) {
                getCurrentTabFragment().resourceListViewFragment.loadPageResources()
            } else {
                getCurrentTabFragment().resourceCardViewFragment.updateListCardView()
            }
        }
    }

    /**
     * Sends the query to whichever view of the current tab matches layoutMode; both paths report
     * their results through onResultListener.
     */
    private fun search(query: String) {
        if (resourceViewModel.layoutMode == LayoutMode.CARD) {
            getCurrentTabFragment().resourceCardViewFragment.getResourceCardView().search(query, onResultListener)
        } else {
            getCurrentTabFragment().resourceListViewFragment.searchResources(query, onResultListener)
        }
    }

    /**
     * Wires every click handler and LiveData observer. The observers use viewLifecycleOwner, so
     * they stop when the view is destroyed and are registered again on the next onViewCreated.
     */
    private fun bindListeners() {

        // The close button only notifies the host through onRefresh; it changes no state in this
        // fragment.
        binding.closeButton.setOnClickListener {
            resourceCallback?.onRefresh()
        }

        // Flips layoutMode between CARD and LIST. Every branch ends in updateViewModeButton, which
        // also rebuilds the pager through setupPager.
        binding.listCardToggle.setOnClickListener {
            // Layout Mode toggle
            if (resourceViewModel.layoutMode == LayoutMode.CARD) {
                resourceViewModel.layoutMode = (LayoutMode.LIST)
                if (resources.getBoolean(R.bool.is_tablet)) {
                    if (resourceViewModel.expandState == CollapseExpandState.EXPAND) {
                        updateViewModeButton()
                    } else {
                        updateViewModeButton()
                    }
                } else {
                    updateViewModeButton()
                }
            } else {
                resourceViewModel.layoutMode = (LayoutMode.CARD)
                updateViewModeButton()
            }

        }

        // Tapping the filter bar opens or closes the current tab's filter UI, choosing the card or
        // list fragment by layoutMode.
        binding.filterLayout.setOnClickListener {
            if (resourceViewModel.layoutMode == LayoutMode.CARD) {
                getCurrentTabFragment().resourceCardViewFragment.toggleFilterPanel()
            } else {
                getCurrentTabFragment().resourceListViewFragment.toggleFilter()
            }
        }

        // The filter icon shows or hides filterLayout. Hiding also hides the tab's own filter
        // view. Showing brings back only the bar, and the tab's panel stays closed until
        // filterLayout is tapped.
        binding.toolview.resFilterIcon.setOnClickListener {
            if (binding.filterLayout.visibility == View.VISIBLE) {
                ReaderTheme.styler.setFilterIcon(requireContext(), binding.toolview.resFilterIcon, false)
                binding.filterLayout.visibility = View.GONE
                if (resourceViewModel.layoutMode == LayoutMode.CARD) {
                    getCurrentTabFragment().resourceCardViewFragment.getFilterResourceView().visibility =
                        View.GONE
                } else {
                    getCurrentTabFragment().resourceListViewFragment.getFilterView().visibility =
                        View.GONE
                }
            } else {
                ReaderTheme.styler.setFilterIcon(requireContext(), binding.toolview.resFilterIcon, true)

                binding.filterLayout.visibility = View.VISIBLE
            }
        }


        // These seven views all route to onClick, which dispatches by view id.
        binding.toolview.bookBtn.setOnClickListener(this)
        binding.toolview.pageBtn.setOnClickListener(this)

        binding.selection.downloadButton.setOnClickListener(this)
        binding.selection.removeButton.setOnClickListener(this)
        binding.selection.cancelButton.setOnClickListener(this)
        binding.selection.retryButton.setOnClickListener(this)
        binding.expCollapseToggle.setOnClickListener(this)

        // context!! throws if the fragment is detached; bindListeners runs from onViewCreated,
        // where a context exists. The book-resource list drives the download button, and the
        // new-resource list drives the remove button.
        resourceViewModel.observeBookResources(context!!)
            .observe(viewLifecycleOwner) {
                updateDownloadButton(it)
            }
        resourceViewModel.observeNewResources(context!!)
                .observe(viewLifecycleOwner) {
                    updateRemoveState(it)
                }
        // Every change of resourcesLiveData recomputes the select-all box and status text, or the
        // download progress while DOWNLOADING.
        resourceViewModel.resourcesLiveData
            .observe(viewLifecycleOwner) {
                updateSelectionState()
            }
        // Student resources are always observed. Teacher resources are observed only when
        // isPrivilegedRole accepts roleName, the same test buildTabs uses to add the instructor
        // tab. Both feed syncResourceList.
        resourceViewModel.observeStudentResources(context!!)
            .observe(viewLifecycleOwner) {
                resourceViewModel.syncResourceList(it)
            }
        if (ResourceStorage.isPrivilegedRole(resourceViewModel.roleName)) {
            resourceViewModel.observeTeacherResources(context!!)
                .observe(viewLifecycleOwner) {
                    resourceViewModel.syncResourceList(it)
                }
        }

        // Null values are skipped. True hides the selection bar and locks the toolbar through
        // showFilterPanel; false shows the bar and unlocks the toolbar.
        resourceViewModel.studentResourcesFlag.observe(viewLifecycleOwner) { isVisible ->
            if (isVisible != null) {
                updateFilterPanel(isVisible)
                updateFilterBadge(isVisible)
            }
        }

        // Handles a resource picked in a tab. The network error appears only when there is no
        // local file, no network, and an http or https remote address. Every other combination
        // goes to ResourceLauncher, including offline with an empty or non-http remote address.
        resourceViewModel.selectedResource.observe(viewLifecycleOwner) { resource ->
            if (resource != null) {
                // Handle resource click action
                activity?.let {
                    if (resource.localUrl.isNullOrEmpty()) {
                        if (!isNetworkConnected(it)) {
                            if (!resource.remoteUrl.isNullOrEmpty() && (URLUtil.isHttpUrl(resource.remoteUrl) || URLUtil.isHttpsUrl(resource.remoteUrl))) {
                                val title = it.getString(R.string.network_error)
                                val msg = it.getString(R.string.network_connection_error)
                                showErrorDialog(it, title, msg)
                            } else {
                                ResourceLauncher.obtain()
                                    .openResource(it, resource, resourceCallback)
                            }
                        } else {
                            ResourceLauncher.obtain()
                                .openResource(it, resource, resourceCallback)
                        }
                    } else {
                        ResourceLauncher.obtain()
                            .openResource(it, resource, resourceCallback)
                    }
                    // Reset to null after handling, so the same pick is not handled again if the
                    // LiveData is re-observed; the null check above skips this reset value.
                    resourceViewModel.selectedResource.postValue(null)
                }
            }
        }
    }


    private fun bindSearch() {
        // The search icon toggles the search field's visibility and the icon's selected look.
        binding.toolview.resSearchIcon.setOnClickListener {
            if (binding.searchView.visibility == View.VISIBLE) {
                binding.searchView.visibility = View.GONE
                // Clearing the text fires searchTextWatcher, which re-runs the current tab's
                // search with an empty query before the field is tagged inactive.
                binding.searchView.setText("")
                resourceViewModel.searchQuery = ("")
                ReaderTheme.styler.setSearchIcon(requireContext(), binding.toolview.resSearchIcon, false)
                binding.searchView.tag = "inactive"
            } else {
                binding.searchView.visibility = View.VISIBLE
                ReaderTheme.styler.setSearchIcon(requireContext(), binding.toolview.resSearchIcon, true)
                binding.searchView.tag = "active"
            }
        }
        // Attached once per view. The watcher both stores the query and triggers a search on each
        // change.
        binding.searchView.addTextChangedListener(searchTextWatcher)
    }

    /**
     * Ignored when the fragment has no context. The book and page buttons set granularity, restyle
     * both buttons and reload the current tab for the layout mode.
     */
    override fun onClick(view: View?) {
        context?.let { context ->
            when (view?.id) {
                R.id.bookBtn -> {
                    resourceViewModel.granularity = (BookOrPage.BOOK)
                    updateToolbarButtons()
                    if (resourceViewModel.layoutMode == LayoutMode.LIST) {
                        getCurrentTabFragment().resourceListViewFragment.loadBookResources()
                    } else {
                        getCurrentTabFragment().resourceCardViewFragment.updateBookCardView()
                    }
                }

                R.id.pageBtn -> {
                    resourceViewModel.granularity = (BookOrPage.PAGE)
                    updateToolbarButtons()
                    if (resourceViewModel.layoutMode == LayoutMode.LIST) {
                        getCurrentTabFragment().resourceListViewFragment.loadPageResources()
                    } else {
                        getCurrentTabFragment().resourceCardViewFragment.updateListCardView()
                    }
                }

                // Download needs a network. It sets DOWNLOADING, resets the retry counter pageSize
                // to 0 and switches the bar to its cancel-only layout before the view model
                // starts. Offline, it only shows an error dialog and leaves the state unchanged.
                R.id.resDownloadBtn -> {
                    if (isNetworkConnected(context)) {
                        resourceViewModel.selectionState = (DownloadState.DOWNLOADING)
                        resourceViewModel.pageSize = (0)
                        updateRemoveButton()
                        resourceViewModel.updateResourceStates(context)
                    } else {
                        val title = context.getString(R.string.network_error)
                        val msg =
                            context.getString(R.string.network_connection_error)
                        showErrorDialog(context, title, msg)
                    }
                }

                // Starts the removal, then resetSelection returns the state to SELECTED straight
                // away, so REMOVING is in effect only for the updateRemoveButton call in between.
                R.id.resRemoveBtn -> {
                    resourceViewModel.selectionState = (DownloadState.REMOVING)
                    updateRemoveButton()
                    resourceViewModel.deleteDownloadedResources(context)
                    resetSelection()
                }

                // Cancelling during a download calls deleteResources; in any other state it calls
                // onPause. Either way the bar returns to SELECTED, retry is hidden and the toolbar
                // is unlocked.
                R.id.resCancelBtn -> {
                    if (resourceViewModel.selectionState == DownloadState.DOWNLOADING) {
                        resourceViewModel.deleteResources(context)
                    } else {
                        resourceViewModel.onPause(context)
                    }
                    resourceViewModel.selectionState = (DownloadState.SELECTED)
                    binding.selection.retryButton.visibility = View.GONE
                    resetSelection()
                    hideFilterPanel()
                }

                // Each retry adds one to pageSize. updateDownloadProgress closes a failing run
                // once pageSize reaches 2, which happens after the second retry.
                R.id.resRetryBtn -> {
                    if (isNetworkConnected(context)) {
                        resourceViewModel.selectionState = (DownloadState.DOWNLOADING)
                        resourceViewModel.pageSize = (resourceViewModel.pageSize + 1)
                        resourceViewModel.refreshResourceStates(context)
                    } else {
                        val title = context.getString(R.string.network_error)
                        val msg =
                            context.getString(R.string.network_connection_error)
                        showErrorDialog(context, title, msg)
                    }
                }

                // Flips expandState, notifies the host callback in both directions, then redraws
                // the toggle from the stored value.
                R.id.resExpCollapseToggle -> {
                    var expandState = resourceViewModel.expandState
                    if (expandState == CollapseExpandState.EXPAND) {
                        resourceViewModel.expandState = (CollapseExpandState.COLLAPSE)
                        resourceCallback?.onExpandStateChanged()
                    } else {
                        resourceViewModel.expandState = (CollapseExpandState.EXPAND)
                        resourceCallback?.onExpandStateChanged()
                    }
                    expandState = resourceViewModel.expandState
                    updateExpandButton(expandState)
                }
            }
        }
    }

    /**
     * Returns selectionState to SELECTED and reapplies the filtered list with flag 0, exactly as
     * unchecking select-all does.
     */
    private fun resetSelection() {
        resourceViewModel.selectionState = (DownloadState.SELECTED)
        context?.let { context ->
            val list = resourceViewModel.loadFilteredResources(context)
            resourceViewModel.updateResources(context, list, 0)
        }
    }

    /**
     * The mapping is inverted: a true flag hides the selection bar, and false shows it.
     */
    private fun updateFilterPanel(isVisible: Boolean) {
        if (isVisible) {
            binding.selection.root.visibility = View.GONE
        } else {
            binding.selection.root.visibility = View.VISIBLE
        }
    }

    /**
     * Counts the filter models marked selected. The label becomes res_filter_selected only when
     * the panel is closed and at least one filter is selected, while the count badge shows
     * whenever any are selected. Example: two selected with the panel closed gives
     * res_filter_selected and a badge of 2. With the panel open, the hint text stays but the badge
     * still reads 2.
     */
    private fun updateFilterBadge(isVisible: Boolean) {
        val selected =
            resourceViewModel.filterModels.filter { it.isSelected } as MutableList<ResourceFilterModel>
        if (!isVisible && selected.isNotEmpty()) {
            binding.filterResources.text = getString(R.string.res_filter_selected)
        } else {
            binding.filterResources.text = getString(R.string.res_filter_hint)
        }
        if (selected.isEmpty()) {
            binding.filterCount.visibility = View.GONE
        } else {
            binding.filterCount.visibility = View.VISIBLE
            binding.filterCount.text = selected.size.toString()
        }
        // Also locks or unlocks the toolbar to match the panel.
        if (isVisible) showFilterPanel()
        else hideFilterPanel()
    }

    /**
     * Locks the toolbar. It posts true to teacherResourcesFlag, disables the layout toggle,
     * book/page buttons and search/filter icons, blocks taps on the tabs and calls
     * setSwipeEnabled(false) on the pager. It is used both for an open filter panel and while a
     * download is running.
     */
    private fun showFilterPanel() {
        // postValue delivers the value on the main thread later, so observers see it only after
        // this method returns.
        resourceViewModel.teacherResourcesFlag.postValue(true)
        binding.listCardToggle?.let {
            it.isEnabled = false
        }
        binding.toolview.bookBtn?.let {
            it.isEnabled = false
        }
        binding.toolview.pageBtn?.let {
            it.isEnabled = false
        }
        binding.toolview.resSearchIcon?.let {
            it.isEnabled = false
        }
        binding.toolview.resFilterIcon?.let {
            it.isEnabled = false
        }

        setTabsClickable(false)
        binding.viewPager?.let {
            it.setSwipeEnabled(false)
        }

    }

    /**
     * Exact reverse of showFilterPanel. It runs when the filter flag turns false, after a cancel
     * and when a finished download resets.
     */
    private fun hideFilterPanel() {
        resourceViewModel.teacherResourcesFlag.postValue(false)
        binding.listCardToggle?.let {
            it.isEnabled = true
        }
        binding.toolview.bookBtn?.let {
            it.isEnabled = true
        }
        binding.toolview.pageBtn?.let {
            it.isEnabled = true
        }
        binding.toolview.resSearchIcon?.let {
            it.isEnabled = true
        }
        binding.toolview.resFilterIcon?.let {
            it.isEnabled = true
        }

        setTabsClickable(true)
        binding.viewPager?.let {
            it.setSwipeEnabled(true)
        }

    }

    /**
     * While DOWNLOADING or REMOVING, the bar shows only the cancel button, styled for the theme.
     * In other states it shows select-all and hides cancel and retry. The download and remove
     * buttons are not restored here; updateDownloadButton and updateRemoveState show them again
     * when their observed lists next change in SELECTED state.
     */
    private fun updateRemoveButton() {
        if (resourceViewModel.selectionState == DownloadState.DOWNLOADING ||
            resourceViewModel.selectionState == DownloadState.REMOVING
        ) {
            binding.selection.selectAllCheckBox.visibility = View.GONE
            binding.selection.downloadButton.visibility = View.GONE
            binding.selection.removeButton.visibility = View.GONE
            binding.selection.cancelButton.visibility = View.VISIBLE
            context?.let { context ->
                if (resourceViewModel.pageNumber == 3) {
                    binding.selection.cancelButton.setTextColor(
                        ContextCompat.getColor(context, R.color.res_black_color)
                    )
                    binding.selection.cancelButton.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_res_download_btn_dark)
                } else {
                    binding.selection.cancelButton.setTextColor(
                        ContextCompat.getColor(context, R.color.res_white_color)
                    )
                    binding.selection.cancelButton.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_res_download_btn_default)
                }
            }
        } else {
            binding.selection.selectAllCheckBox.visibility = View.VISIBLE
            binding.selection.cancelButton.visibility = View.GONE
            binding.selection.retryButton.visibility = View.GONE
        }
    }

    /**
     * Runs on each resourcesLiveData change while DOWNLOADING. selectedCount is the size of the
     * current resource list, successCount the size of loadPendingResources and failedCount the
     * size of loadUnsyncedResources. completedCount is their sum.
     */
    private fun updateDownloadProgress() {
        context?.let { context ->
            val selectedCount =
                (resourceViewModel.resourcesLiveData.value as List<Resources>?)?.size
                    ?: 0

            val successCount =
                resourceViewModel.loadPendingResources(context).size

            val failedCount = resourceViewModel.loadUnsyncedResources(context).size

            val completedCount = successCount + failedCount

            Log.e(
                "Test",
                "Res-> selectedCount:$selectedCount, " +
                        "successCount:$successCount, failedCount:$failedCount, " +
                        "completedCount:$completedCount"
            )

            // All succeeded. For example, with 5 selected and successCount 5, the completion text
            // shows and the bar resets after a delay.
            if (selectedCount > 0 && successCount > 0 && selectedCount == successCount) {
                showDownloadCompleted(true)
            } else if (selectedCount > 0 && selectedCount == completedCount && failedCount > 0) {
                // Every item has finished and some failed, for example 5 selected, 3 succeeded and
                // 2 failed. With pageSize 0 or 1 the bar shows the failed count and a retry
                // button. Once pageSize is 2 or more, the run is closed as completed with
                // failures.
                if (resourceViewModel.pageSize >= 2) {
                    showDownloadCompleted(false)
                } else {
                    // The formatted failure text is lowercased using the default locale.
                    binding.selection.statusText.text =
                        String.format(
                            resources.getString(R.string.res_failed_count), failedCount,
                            resources.getString(R.string.res_dialog_failed_title)
                        ).lowercase(Locale.getDefault())
                    // Retry appears next to a restyled download button and a cancel button drawn
                    // in the remove-button style.
                    binding.selection.retryButton.visibility = View.VISIBLE
                    if (resourceViewModel.pageNumber == 3) {
                        binding.selection.downloadButton.background =
                            ContextCompat.getDrawable(context, R.drawable.ic_res_download_btn_dark)
                        binding.selection.downloadButton.setTextColor(
                            ContextCompat.getColor(context, R.color.res_black_color)
                        )
                    } else {
                        binding.selection.downloadButton.background =
                            ContextCompat.getDrawable(context, R.drawable.ic_res_download_btn_default)
                        binding.selection.downloadButton.setTextColor(
                            ContextCompat.getColor(context, R.color.res_white_color)
                        )
                    }
                    binding.selection.cancelButton.visibility = View.VISIBLE
                    if (resourceViewModel.pageNumber == 3) {
                        binding.selection.cancelButton.setTextColor(
                            ContextCompat.getColor(context, R.color.res_disable_txt_default)
                        )
                        binding.selection.cancelButton.background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_res_remove_btn_disabled_dark
                            )
                    } else {
                        binding.selection.cancelButton.setTextColor(
                            ContextCompat.getColor(context, R.color.res_black_color)
                        )
                        binding.selection.cancelButton.background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_res_remove_btn_enabled_default
                            )
                    }

                }
            } else if ((selectedCount - completedCount) > 0) {
                // Still in progress, so the toolbar stays locked. The status formats the position
                // of the next item against the total; for example, 2 finished out of 5 passes 3
                // and 5. Other combinations, such as selectedCount 0, leave the bar as it is.
                showFilterPanel()
                binding.selection.statusText.text =
                    String.format(
                        resources.getString(R.string.res_downloading_count),
                        completedCount + 1, selectedCount
                    )
                binding.selection.retryButton.visibility = View.GONE
            }
        }

    }

    /**
     * Shows the success or retry-completed text and hides all four action buttons. After 3000 ms
     * it sets SELECTED, reapplies the filtered list and unlocks the toolbar.
     */
    private fun showDownloadCompleted(isSuccess: Boolean) {
        if (isSuccess) {
            binding.selection.statusText.text =
                resources.getString(R.string.res_completed_count)
        } else {
            binding.selection.statusText.text =
                resources.getString(R.string.res_retry_completed)
        }
        binding.selection.downloadButton.visibility = View.GONE
        binding.selection.removeButton.visibility = View.GONE
        binding.selection.cancelButton.visibility = View.GONE
        binding.selection.retryButton.visibility = View.GONE
        // Posted on the download button's handler, so the reset runs on the UI thread once the
        // delay has passed.
        binding.selection.downloadButton.postDelayed({
            resourceViewModel.selectionState = (DownloadState.SELECTED)
            resetSelection()
            hideFilterPanel()
        }, 3000)
    }

    /**
     * Replaces the result tags with one TextView per entry, built from its resourceType and
     * resourceCount.
     */
    private fun showSearchResults(searchData: List<ContentTypeSearchData>) {
        // runOnUiThread lets the tab deliver results from any thread, while the views are touched
        // only on the UI thread.
        requireActivity().runOnUiThread {
            if (binding.countResources != null) {
                // Removing the previous children first means each result list replaces the last
                // one instead of being appended.
                binding.countResources.removeAllViews() // Clear existing views

                for (item in searchData) {

                    // Create a new TextView with styling
                    val textView = TextView(requireContext()).apply {
                        background =
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.filter_tag_default
                            )
                        // The tag text is the type followed by its count in parentheses; a type
                        // with 4 matches ends in (4).
                        text = "${item.resourceType} (${item.resourceCount})"
                        textSize = 16f
                        setTextColor(Color.parseColor("#4F5561"))
                        setPadding(20, 20, 20, 20) // Padding inside the tag

                        gravity = Gravity.CENTER
                        // Each tag gets its own LinearLayout.LayoutParams, sized to its content.
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ) // Set layout params

                        // Apply Margin
                        val params = layoutParams as LinearLayout.LayoutParams
                        // Margins go onto the LinearLayout params created just above. Both margins
                        // and padding here are raw pixel values, not dp.
                        params.setMargins(10, 10, 10, 10) // Adjust margin here
                        layoutParams = params
                    }
                    // Add TextView to the container
                    binding.countResources.addView(textView)
                }
            }
        }
    }


    /**
     * Called on each resourcesLiveData change. During a download it defers to
     * updateDownloadProgress; otherwise it redraws the select-all box and the selected-count text.
     */
    private fun updateSelectionState() {
        if (resourceViewModel.selectionState == DownloadState.DOWNLOADING) {
            updateDownloadProgress()
        } else {
            // The check listener is removed while isChecked is set from code and restored at the
            // end. Setting isChecked fires the listener, which would reload and reapply the
            // resource list and trigger this observer again.
            context?.let { context ->
                binding.selection.selectAllCheckBox.setOnCheckedChangeListener(null)
                // There are three looks. All selected gives a checked box with the tick drawable.
                // An empty list gives an unchecked box with the tick drawable. A partial selection
                // gives a checked box with the no-tick drawable.
                if (resourceViewModel.areAllResourcesSelected(context)) {
                    binding.selection.selectAllCheckBox.buttonDrawable =
                        ContextCompat.getDrawable(
                            context,
                            if (resourceViewModel.pageNumber == 3) R.drawable.res_selection_with_tick_checkbox_dark else R.drawable.res_selection_with_tick_checkbox_default
                        )
                    binding.selection.selectAllCheckBox.isChecked = true
                } else {
                    val list = resourceViewModel.resourcesLiveData.value as List<Resources>?
                    if (list.isNullOrEmpty()) {
                        binding.selection.selectAllCheckBox.buttonDrawable =
                            ContextCompat.getDrawable(
                                context,
                                if (resourceViewModel.pageNumber == 3) R.drawable.res_selection_with_tick_checkbox_dark else R.drawable.res_selection_with_tick_checkbox_default
                            )
                        binding.selection.selectAllCheckBox.isChecked = false
                    } else {
                        binding.selection.selectAllCheckBox.isChecked = true
                        binding.selection.selectAllCheckBox.buttonDrawable =
                            ContextCompat.getDrawable(
                                context,
                                if (resourceViewModel.pageNumber == 3) R.drawable.res_selection_without_tick_checkbox_dark else R.drawable.res_selection_without_tick_checkbox_default
                            )
                    }
                }
                binding.selection.selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener)
            }
            // The status reads the list size followed by res_selected_count; a null list counts as
            // 0.
            val selectedCount = (resourceViewModel.resourcesLiveData.value as List<Resources>?)?.size ?: 0
            binding.selection.statusText.text =
                "$selectedCount ${resources.getString(R.string.res_selected_count)}"
            binding.selection.cancelButton.visibility = View.GONE
        }
    }

    /**
     * Enables the book/page buttons for the current role, styles them for the granularity, then
     * sets their group background for the theme.
     */
    private fun refreshToolbar() {
        updateBookPageButtons()
        updateToolbarButtons()
        updatePageButtonBackground()
    }

    private fun updatePageButtonBackground() {
        when (resourceViewModel.pageNumber) {
            3 -> {
                binding.toolview.bookPageGroup.setBackgroundResource(R.drawable.res_book_page_btn_bg_dark)
            }

            2 -> {
                binding.toolview.bookPageGroup.setBackgroundResource(R.drawable.res_book_page_btn_bg_sepia)
            }

            else -> {
                binding.toolview.bookPageGroup.setBackgroundResource(R.drawable.res_book_page_btn_bg_default)
            }
        }
    }

    /**
     * BOOK uses styleTabButtons and PAGE uses styleTabButtonsReversed, with the buttons passed as
     * book then page in both cases.
     */
    private fun updateToolbarButtons() {
        if (resourceViewModel.granularity == BookOrPage.BOOK) {
            ReaderTheme.styler.styleTabButtons(
                requireContext(),
                binding.toolview.bookBtn,
                binding.toolview.pageBtn
            )
        } else {
            ReaderTheme.styler.styleTabButtonsReversed(
                requireContext(),
                binding.toolview.bookBtn,
                binding.toolview.pageBtn
            )
        }
    }

    /**
     * Both buttons are enabled only when the role has both resources and downloads. Each missing
     * flag disables its own button: no resources disables book, and no downloads disables page.
     * With only one flag true, neither button is enabled here, so the other keeps its earlier
     * state. For example, resources found but no downloads leaves book as it was and disables
     * page.
     */
    private fun updateBookPageButtons() {
        if (resourceViewModel.userRole == UserRole.INSTRUCTOR) {
            if (resourceViewModel.isTeacherResourcesFound) {
                if (resourceViewModel.isTeacherDownloadsFound) {
                    binding.toolview.bookBtn.isEnabled = true
                    binding.toolview.pageBtn.isEnabled = true
                }
            }

            if (!resourceViewModel.isTeacherResourcesFound) {
                binding.toolview.bookBtn.isEnabled = false
            }

            if (!resourceViewModel.isTeacherDownloadsFound) {
                binding.toolview.pageBtn.isEnabled = false
            }
        } else {
            if (resourceViewModel.isStudentResourcesFound) {
                if (resourceViewModel.isStudentDownloadsFound) {
                    binding.toolview.bookBtn.isEnabled = true
                    binding.toolview.pageBtn.isEnabled = true
                }
            }

            if (!resourceViewModel.isStudentResourcesFound) {
                binding.toolview.bookBtn.isEnabled = false
            }

            if (!resourceViewModel.isStudentDownloadsFound) {
                binding.toolview.pageBtn.isEnabled = false
            }
        }
    }


    /**
     * Styles the container and toolbar for the theme value. Branches 3 and 2 set backgrounds,
     * icons, tab colors and search/filter colors, while the default branch sets a smaller subset
     * and leaves the other views as the layout defines them. bookBtn is drawn as selected here,
     * and refreshToolbar later restyles both buttons from the actual granularity.
     */
    private fun applyTheme() {
        when (resourceViewModel.pageNumber) {
            3 -> {
                binding.container.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.dark_theme_color
                    )
                )
                binding.titleResource.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.resource_title_color_dark
                    )
                )
                binding.closeButton.setImageResource(R.drawable.ic_res_close_dark)

                binding.toolview.resFilterIcon.setImageResource(R.drawable.ic_res_filter_dark_unselected)
                binding.toolview.resSearchIcon.setImageResource(R.drawable.ic_res_search_dark_unselected)

                binding.toolview.bookPageGroup.setBackgroundResource(R.drawable.res_book_page_btn_bg_dark)
                binding.toolview.bookBtn.setBackgroundResource(R.drawable.res_book_page_btn_selected_dark)

                binding.toolview.bookBtn.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.resource_tab_dark_text_color_selected
                    )
                )
                binding.toolview.pageBtn.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.resource_tab_dark_text_color_unselected
                    )
                )

                binding.filterLayout.setBackgroundResource(R.drawable.bg_search_filter_dark)
                binding.searchView.setBackgroundResource(R.drawable.bg_search_filter_dark)

                binding.filterResources.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_resource_filter_drop_down_dark,
                    0
                )
                binding.filterResources.setHintTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.filter_hint_color_dark
                    )
                )
                binding.filterResources.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.filter_text_color_dark
                    )
                )
                binding.searchView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_search_dark,
                    0,
                    0,
                    0
                )
                binding.searchView.setHintTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.filter_hint_color_dark
                    )
                )
                binding.searchView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.filter_text_color_dark
                    )
                )
                binding.filterCount.setTextColor(
                    ContextCompat.getColor(
                        binding.filterCount.context,
                        R.color.res_filter_count_dark
                    )
                )
                binding.filterCount.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.filterCount.context,
                        R.color.res_filter_count_bg_dark
                    )
                )
                binding.selection.statusText.setTextColor(
                    ContextCompat.getColor(
                        binding.selection.statusText.context,
                        R.color.filter_item_text_color_dark
                    )
                )
                binding.tabs.setSelectedTabIndicatorColor(
                    ContextCompat.getColor(
                        binding.tabs.context,
                        R.color.res_tab_indicator_dark
                    )
                )
                binding.tabs.setTabTextColors(
                    ContextCompat.getColorStateList(
                        binding.tabs.context,
                        R.color.res_tab_text_dark
                    )
                )
            }

            2 -> {
                binding.container.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.sepia_theme_color
                    )
                )

                binding.toolview.resFilterIcon.setImageResource(R.drawable.ic_res_filter_sepia_unselected)
                binding.toolview.resSearchIcon.setImageResource(R.drawable.ic_res_search_sepia_unselected)

                binding.toolview.bookPageGroup.setBackgroundResource(R.drawable.res_book_page_btn_bg_sepia)
                binding.toolview.bookBtn.setBackgroundResource(R.drawable.res_book_page_btn_selected_sepia)

                binding.toolview.bookBtn.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.resource_tab_sepia_text_color_selected
                    )
                )
                binding.toolview.pageBtn.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.resource_tab_sepia_text_color_unselected
                    )
                )

                binding.filterLayout.setBackgroundResource(R.drawable.bg_search_filter_sepia)

                binding.searchView.setBackgroundResource(R.drawable.bg_search_filter_sepia)

                binding.filterCount.setTextColor(
                    ContextCompat.getColor(
                        binding.filterCount.context,
                        R.color.res_filter_count_default
                    )
                )
                binding.filterCount.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.filterCount.context,
                        R.color.res_filter_count_bg_default
                    )
                )
                binding.selection.statusText.setTextColor(
                    ContextCompat.getColor(
                        binding.selection.statusText.context,
                        R.color.filter_item_text_color_default
                    )
                )
                binding.tabs.setSelectedTabIndicatorColor(
                    ContextCompat.getColor(
                        binding.tabs.context,
                        R.color.res_tab_indicator_default
                    )
                )
                binding.tabs.setTabTextColors(
                    ContextCompat.getColorStateList(
                        binding.tabs.context,
                        R.color.res_tab_text_default
                    )
                )
            }

            else -> {
                binding.filterLayout.background =
                    ContextCompat.getDrawable(
                        binding.filterLayout.context,
                        R.drawable.res_filterselection_bg_default
                    )
                binding.container.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.default_theme_color
                    )
                )
                binding.toolview.resFilterIcon.setImageResource(R.drawable.ic_res_filter_default_unselected)

                binding.filterCount.setTextColor(
                    ContextCompat.getColor(
                        binding.filterCount.context,
                        R.color.res_filter_count_default
                    )
                )
                binding.filterCount.setBackgroundColor(
                    ContextCompat.getColor(
                        binding.filterCount.context,
                        R.color.res_filter_count_bg_default
                    )
                )
                binding.selection.statusText.setTextColor(
                    ContextCompat.getColor(
                        binding.selection.statusText.context,
                        R.color.filter_item_text_color_default
                    )
                )
                binding.tabs.setSelectedTabIndicatorColor(
                    ContextCompat.getColor(
                        binding.tabs.context,
                        R.color.res_tab_indicator_default
                    )
                )
                binding.tabs.setTabTextColors(
                    ContextCompat.getColorStateList(
                        binding.tabs.context,
                        R.color.res_tab_text_default
                    )
                )
            }
        }
    }

    /**
     * Fills the parallel items and ids lists. Privileged roles get student at index 0 and
     * instructor at index 1; other roles get only student, and the tab strip is hidden. Clearing
     * first matters because the lists live in the activity-scoped view model and would otherwise
     * grow each time the view is recreated.
     */
    private fun buildTabs() {
        resourceContentViewModel.items.clear()
        resourceContentViewModel.ids.clear()
        if (ResourceStorage.isPrivilegedRole(resourceViewModel.roleName)) {
            resourceContentViewModel.items.add(ResourceCardView.UserScope.STUDENT)
            resourceContentViewModel.ids.add(getString(R.string.res_tab_student).uppercase(Locale.getDefault()))
            resourceContentViewModel.items.add(ResourceCardView.UserScope.INSTRUCTOR)
            resourceContentViewModel.ids.add(getString(R.string.res_tab_teacher).uppercase(Locale.getDefault()))
        } else {
            binding.tabs.visibility = View.GONE
            resourceContentViewModel.items.add(ResourceCardView.UserScope.STUDENT)
            resourceContentViewModel.ids.add(getString(R.string.res_tab_student).uppercase(Locale.getDefault()))
        }
    }

    /**
     * Installs a new TabPagerAdapter on every call, then links the tab strip to the pager.
     */
    private fun setupPager() {
        if (binding.tabs != null && binding.viewPager != null) {
            binding.viewPager?.let {
                it.adapter = TabPagerAdapter(childFragmentManager, resourceContentViewModel)
            }
            binding.tabs.setupWithViewPager(binding.viewPager)
        }
        // Tab views are captured on the first call that finds any, and later calls reuse the
        // stored list.
        if (touchables.isNullOrEmpty()) {
            touchables = binding.tabs.touchables
        }
        // Instructors start on the instructor tab. The page listener is detached around
        // setCurrentItem, so this programmatic switch skips onPageSelected's role, granularity and
        // reload logic.
        if (resourceViewModel.userRole == UserRole.INSTRUCTOR) {
            if (binding.tabs.tabCount > 1) {
                binding.viewPager.removeOnPageChangeListener(pageChangeListener)
                binding.viewPager.setCurrentItem(1)
                binding.viewPager.addOnPageChangeListener(pageChangeListener)
            }
        }
        // A tab is greyed out and disabled only when its role has neither resources nor downloads,
        // and only when at least two tab views exist. Disabling either tab also turns off pager
        // swiping.
        touchables?.let { tabs ->
            if (!resourceViewModel.isTeacherResourcesFound) {
                if (!resourceViewModel.isTeacherDownloadsFound) {
                    if (!tabs.isNullOrEmpty() && tabs.size > 1) {
                        tintTabText(tabs[1])
                        tabs[1].isEnabled = false
                        binding.viewPager.setSwipeEnabled(false)
                    }
                }
            }

            // If cannot find both Resources and Downloads for student then disable student tab
            if (!resourceViewModel.isStudentResourcesFound) {
                if (!resourceViewModel.isStudentDownloadsFound) {
                    if (!tabs.isNullOrEmpty() && tabs.size > 1) {
                        tintTabText(tabs[0])
                        tabs[0].isEnabled = false
                        binding.viewPager.setSwipeEnabled(false)
                    }
                }
            }
        }
    }

    /**
     * Greys out the label of a disabled tab.
     * @param tab
     */
    private fun tintTabText(tab: View) {
        // Acts only on a ViewGroup whose second child is a TextView; any other tab layout is left
        // unchanged.
        if (tab is ViewGroup) {
            if (tab.getChildCount() > 1) {
                if (tab.getChildAt(1) is TextView) {
                    val tv = tab.getChildAt(1) as TextView
                    tv.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.res_download_btn_inactive_default
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives false.
     */
    private fun isNetworkConnected(mContext: Context): Boolean {
        val connectivityManager =
            mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * Shows a one-button dialog. The OK handler is empty because AlertDialog buttons dismiss the
     * dialog on their own.
     */
    private fun showErrorDialog(mContext: Context, title: String, message: String) {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(
            mContext.getText(android.R.string.ok)
        ) { dialogInterface, i -> }
        builder.show()
    }

    /**
     * On a FragmentPagerAdapter, instantiateItem returns the fragment already added for the
     * current position, or creates one through getItem. The !! throws if the pager has no adapter
     * yet, so callers must run after setupPager.
     */
    private fun getCurrentTabFragment(): ResourceTabFragment {
        val adapter = binding.viewPager.adapter
        var currentFragment: ResourceTabFragment? = null
        if (adapter != null) {
            currentFragment =
                    adapter.instantiateItem(
                            binding.viewPager,
                            binding.viewPager.currentItem
                    ) as ResourceTabFragment?
        }
        return currentFragment!!
    }

    /**
     * Reaches the tab views through the first child of tabs, when that child is a LinearLayout. A
     * touch listener that returns true consumes every touch, so taps on the tabs do nothing; a
     * null listener restores normal handling.
     */
    private fun setTabsClickable(isEnable: Boolean) {
        if (binding.tabs.childCount > 0) {
            if (binding.tabs[0] is LinearLayout) {
                for (k in 0 until (binding.tabs[0] as LinearLayout).childCount) {
                    if (isEnable) {
                        (binding.tabs[0] as LinearLayout)[k].setOnTouchListener(null)
                    } else {
                        (binding.tabs[0] as LinearLayout)[k]
                            .setOnTouchListener { v, event -> true }
                    }
                }
            }
        }
    }

    /**
     * The layout toggle shows the drawable for the mode it switches to: the list icon in CARD mode
     * and the card icon in LIST mode. The expand/collapse toggle is shown only in CARD mode.
     */
    private fun updateViewModeButton() {
        context?.let { context ->
            if (resourceViewModel.layoutMode == LayoutMode.CARD) {
                if (resourceViewModel.pageNumber == 3) {
                    binding.listCardToggle.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_res_toggle_list_dark)
                } else {
                    binding.listCardToggle.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_res_toggle_list_default)
                }
                binding.expCollapseToggle.visibility = View.VISIBLE
            } else {
                if (resourceViewModel.pageNumber == 3) {
                    binding.listCardToggle.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_res_toggle_card_dark)
                } else {
                    binding.listCardToggle.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_res_toggle_card_default)
                }
                binding.expCollapseToggle.visibility = View.GONE
            }
            // This check comes after the mode check and overrides it, so phones never see the
            // expand/collapse toggle.
            if (!resources.getBoolean(R.bool.is_tablet)) {
                binding.expCollapseToggle.visibility = View.GONE
            }

            // Rebuilds the pager after every layout change as well as on the first view creation.
            setupPager()
        }
    }

    /**
     * On phones the toggle is hidden and the method returns early. On tablets it is visible in
     * CARD mode only, showing the collapse drawable while expanded and the expand drawable while
     * collapsed.
     */
    private fun updateExpandButton(mExpandState: CollapseExpandState) {
        context?.let { context ->
            val isTablet = resources.getBoolean(R.bool.is_tablet)
            if (!isTablet) {
                binding.expCollapseToggle.visibility = View.GONE
                return
            }
            if (resourceViewModel.layoutMode == LayoutMode.CARD) {
                binding.expCollapseToggle.visibility = View.VISIBLE
            } else {
                binding.expCollapseToggle.visibility = View.GONE
            }
            if (mExpandState == CollapseExpandState.EXPAND) {
                if (resourceViewModel.pageNumber == 3) {
                    binding.expCollapseToggle.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_res_collapse_dark)
                } else {
                    binding.expCollapseToggle.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_res_collapse_default)
                }
            } else {
                if (resourceViewModel.pageNumber == 3) {
                    binding.expCollapseToggle.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_res_expand_dark)
                } else {
                    binding.expCollapseToggle.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_res_expand_default)
                }
            }
        }
    }

    /**
     * Shows anyResourcesView only when hasAnyResources returns true.
     */
    private fun updateFilterVisibility() {
        context?.let { context ->
            binding.selection.anyResourcesView.visibility =
                    if (resourceViewModel.hasAnyResources(context)) View.VISIBLE
                    else View.GONE
        }
    }

    /**
     * Observer for observeNewResources, active only in SELECTED state; an empty list or any other
     * state hides the remove button. With entries, select-all is shown. The button is enabled and
     * styled active when hasCachedResources is true, and otherwise disabled and greyed.
     */
    private fun updateRemoveState(list: List<Resources>) {
        context?.let { context ->
            if (resourceViewModel.selectionState == DownloadState.SELECTED) {
                if (list.isNotEmpty()) {
                    binding.selection.removeButton.visibility = View.VISIBLE
                    binding.selection.selectAllCheckBox.visibility = View.VISIBLE
                    if (resourceViewModel.hasCachedResources(context)) {
                        binding.selection.removeButton.isEnabled = true
                        if (resourceViewModel.pageNumber == 3) {
                            binding.selection.removeButton.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_res_remove_btn_enabled_dark
                                )
                            binding.selection.removeButton.setTextColor(
                                ContextCompat.getColor(context, R.color.res_remove_btn_active_dark)
                            )
                        } else {
                            binding.selection.removeButton.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_res_remove_btn_enabled_default
                                )
                            binding.selection.removeButton.setTextColor(
                                ContextCompat.getColor(context, R.color.res_black_color)
                            )
                        }
                    } else {
                        binding.selection.removeButton.isEnabled = false
                        if (resourceViewModel.pageNumber == 3) {
                            binding.selection.removeButton.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_res_remove_btn_disabled_dark
                                )
                            binding.selection.removeButton.setTextColor(
                                ContextCompat.getColor(context, R.color.res_disable_txt_default)
                            )
                        } else {
                            binding.selection.removeButton.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_res_remove_btn_disabled_default
                                )
                            binding.selection.removeButton.setTextColor(
                                ContextCompat.getColor(context, R.color.res_disable_txt_default)
                            )
                        }
                    }
                } else {
                    binding.selection.removeButton.visibility = View.GONE
                }
            } else {
                binding.selection.removeButton.visibility = View.GONE
            }
        }
    }

    /**
     * Observer for observeBookResources, mirroring updateRemoveState: the button shows only in
     * SELECTED state with a non-empty list. hasBookResources decides between enabled and disabled.
     */
    private fun updateDownloadButton(list: List<Resources>) {
        context?.let { context ->
            if (resourceViewModel.selectionState == DownloadState.SELECTED) {
                if (list.isNotEmpty()) {
                    binding.selection.downloadButton.visibility = View.VISIBLE
                    binding.selection.selectAllCheckBox.visibility = View.VISIBLE
                    if (resourceViewModel.hasBookResources(context)) {
                        binding.selection.downloadButton.isEnabled = true
                        if (resourceViewModel.pageNumber == 3) {
                            binding.selection.downloadButton.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_res_download_btn_dark
                                )
                            binding.selection.downloadButton.setTextColor(
                                ContextCompat.getColor(context, R.color.res_black_color)
                            )
                        } else {
                            binding.selection.downloadButton.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_res_download_btn_default
                                )
                            binding.selection.downloadButton.setTextColor(
                                ContextCompat.getColor(context, R.color.res_white_color)
                            )
                        }
                    } else {
                        binding.selection.downloadButton.isEnabled = false
                        if (resourceViewModel.pageNumber == 3) {
                            binding.selection.downloadButton.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_res_download_btn_disabled_dark
                                )
                            binding.selection.downloadButton.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.res_download_btn_inactive_default
                                )
                            )
                        } else if (resourceViewModel.pageNumber == 2) {
                            // The sepia theme has its own disabled download drawable; the remove
                            // button in updateRemoveState uses only the dark and default variants.
                            binding.selection.downloadButton.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_res_download_btn_disabled_sepia
                                )
                            binding.selection.downloadButton.setTextColor(
                                ContextCompat.getColor(context, R.color.res_disable_txt_default)
                            )
                        } else {
                            binding.selection.downloadButton.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_res_download_btn_disabled_default
                                )
                            binding.selection.downloadButton.setTextColor(
                                ContextCompat.getColor(context, R.color.res_disable_txt_default)
                            )
                        }
                    }
                } else {
                    binding.selection.downloadButton.visibility = View.GONE
                }
            } else {
                binding.selection.downloadButton.visibility = View.GONE
            }
        }
    }

    /**
     * Builds one ResourceTabFragment per entry of the view model's items list, so the page count
     * and titles follow whatever buildTabs stored there.
     */
    class TabPagerAdapter(
        childFragmentManager: FragmentManager,
        private var resourceContentViewModel: ResourceSelectionViewModel
    ) :
        FragmentPagerAdapter(childFragmentManager) {
        /**
         * The fragment the pager last reported as primary, updated in setPrimaryItem.
         */
        private var mCurrentFragment: Fragment? = null
        /**
         * Passes the scope's value under tabType. The cast expects each entry in items to be a
         * ResourceCardView.UserScope, which is all buildTabs adds.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = ResourceTabFragment()
            val arguments = Bundle()
            arguments.putInt(
                "tabType",
                (resourceContentViewModel.items[position] as ResourceCardView.UserScope).value
            )
            fragment.arguments = arguments
            return fragment
        }

        override fun getCount(): Int {
            return resourceContentViewModel.items.size
        }

        /**
         * Titles come from ids at the same position; an empty ids list yields an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return if (resourceContentViewModel.ids.size > 0) {
                resourceContentViewModel.ids[position]
            } else ""
        }

        /**
         * Records the fragment the pager reports as primary whenever it changes, then defers to
         * the base class.
         */
        override fun setPrimaryItem(
            container: ViewGroup,
            position: Int,
            currentObject: Any
        ) {
            if (currentFragment != currentObject) {
                mCurrentFragment = currentObject as Fragment
                if (currentFragment is ResourceTabFragment) {
                    val fragment: ResourceTabFragment = currentFragment as ResourceTabFragment
                }
            }
            super.setPrimaryItem(container, position, currentObject)
        }

        private val currentFragment: Fragment?
            get() = mCurrentFragment
    }

}
