/*
 * Shows a book's resources as an expandable tree, either for the whole book or for the current
 * page, with an empty-state message, a filter panel and a touch-blocking overlay. onCreateView
 * must run first: it takes the two activity-scoped view models and inflates the binding, and
 * onViewCreated then builds the adapter and triggers the first load. Each load chooses the book or
 * page path by granularity and asks ResourceProvider for items. The folder name, role list,
 * resolved type ids and search query all come from resourceViewModel, and the result ends in
 * showResources. Tapping a leaf row goes back through ResourceSelectionListener to
 * onResourceSelected, which publishes the resolved resource on resourceViewModel.selectedResource.
 */
package app.resource.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content2.BookOrPage
import app.content2.ContentTypeSearchData
import app.content2.ResourceListViewModel
import app.content2.ResourceSelectionViewModel
import app.resource.ResourceRepository
import app.resource.binding.LayoutResourceListViewBinding
import app.resource.launcher.compareNatural
import com.dratetia.resource.R
import com.dratetia.resource.provider.ResourceProvider
import com.dratetia.resource.provider.ResourceProvider.ResourceDataItem
import com.dratetia.resource.ui.ResourceCardView
import com.dratetia.resource.ui.ResourceFilterView

class ResourceFragment2 : Fragment(), ResourceSelectionListener {

    companion object {}

    /**
     * Found by the resList id in onViewCreated and given a vertical LinearLayoutManager before the
     * adapter is attached.
     */
    private var recyclerView: RecyclerView? = null
    private lateinit var resourceViewModel: ResourceListViewModel
    private lateinit var sharedViewModel: ResourceSelectionViewModel
    private var resourceTreeAdapter: ResourceTreeAdapter? = null
    /**
     * Read from the fragment arguments in onViewCreated; it stays null when there are no
     * arguments, and Bundle.getInt yields 0 when the key is absent.
     */
    private var tabType: Int? = null
    private lateinit var binding: LayoutResourceListViewBinding


    /**
     * Collects the type ids of selected filter models, skipping null or empty ids, and lets the
     * repository resolve them against the book and role list. With nothing selected, an empty list
     * is passed on unchanged.
     */
    private fun loadResourceTypes(
        context: Context,
        bookId: String,
        resourceRoleList: List<Int>
    ): ArrayList<String> {
        val tempList2 = mutableListOf<String>()

        val enabledTypes = resourceViewModel.filterModels.filter {
            it.isSelected
        }

        enabledTypes.forEach {
            if (it.type?.id?.isNotEmpty() == true) {
                tempList2.add(it.type?.id ?: "")
            }
        }

        return ResourceRepository.getInstance(context)
            .resolveUnknownFilter(bookId, resourceRoleList, tempList2) as ArrayList<String>

    }

    /**
     * INSTRUCTOR maps to the teacher folder; every other card role, not only students, falls
     * through to the student folder.
     */
    private fun getResourcesFolderName(): String {
        return when (resourceViewModel.cardRole) {
            ResourceCardView.UserScope.INSTRUCTOR -> "teacher_resources"
            else -> "student_resources"
        }
    }

    // Resource role ids requested for the current user scope
    private fun getResourceRoles(): List<Int> {
        // Both scopes request role 3; INSTRUCTOR differs only in asking for 1 where every other
        // scope asks for 2. A new list is built on each call.
        return when (resourceViewModel.cardRole) {
            ResourceCardView.UserScope.INSTRUCTOR -> arrayListOf(
                3,
                1
            )
            else -> arrayListOf(
                3,
                2
            )
        }
    }

    /**
     * BOOK granularity takes the book path; any other value takes the page path. The optional
     * callback is forwarded untouched.
     */
    private fun loadResources(
        actionOnContentLength: ((List<ContentTypeSearchData>) -> Unit)? = null
    ) {
        if (resourceViewModel.granularity == BookOrPage.BOOK) {
            loadBookResources(actionOnContentLength)
        } else {
            loadPageResources(actionOnContentLength)
        }
    }

    /**
     * Recolours the empty-state texts first, then either shows the empty layout or hands the items
     * to the adapter.
     */
    private fun showResources(resourceList: List<ResourceDataItem>) {
        context?.let { ctx ->
            // Value 3 selects the dark palette
            val colorId = when (resourceViewModel.pageNumber) {
                3 -> ContextCompat.getColor(ctx, R.color.res_white_color)
                else -> ContextCompat.getColor(ctx, R.color.res_black_color)
            }
            binding.emptyListLayout.title?.setTextColor(colorId)
            binding.emptyListLayout.description?.setTextColor(colorId)
        }
        // Empty-state text priority is search first, then page, then book. For example, an empty
        // query with PAGE granularity shows the page title and description.
        if (resourceList.isEmpty()) {
            if (resourceViewModel.searchQuery.isNotEmpty()) {
                binding.emptyListLayout.title?.text =
                    resources.getString(R.string.no_illustration_search_title)
                binding.emptyListLayout.description?.text =
                    resources.getString(R.string.no_illustration_search_description)
            } else {
                if (resourceViewModel.granularity == BookOrPage.PAGE) {
                    binding.emptyListLayout.title?.text =
                        resources.getString(R.string.no_illustration_page_title)
                    binding.emptyListLayout.description?.text =
                        resources.getString(R.string.no_illustration_page_description)
                } else {
                    binding.emptyListLayout.title?.text =
                        resources.getString(R.string.no_illustration_book_title)
                    binding.emptyListLayout.description?.text =
                        resources.getString(R.string.no_illustration_book_description)
                }
            }
            binding.emptyListLayout?.root?.visibility = View.VISIBLE
            binding.list?.visibility = View.GONE
        } else {
            binding.emptyListLayout?.root?.visibility = View.GONE
            binding.list?.visibility = View.VISIBLE
            // The page flag is set before setItems so the rows bound from the new items read the
            // current value in bindNode.
            resourceTreeAdapter?.setPageTab(resourceViewModel.granularity == BookOrPage.PAGE)
            resourceTreeAdapter?.setItems(resourceList)
        }
    }

    /**
     * Reloads through loadResources, which reads the search text from
     * resourceViewModel.searchQuery, so that field decides what is matched.
     */
    fun searchResources(query: String, actionOnContentLength: (List<ContentTypeSearchData>) -> Unit) {
        loadResources(actionOnContentLength)
    }

    fun getFilterView(): ResourceFilterView {
        return binding.filterResourceViewList
    }

    /**
     * The panel's visibility is the toggle state. Opening sets studentResourcesFlag, shows the
     * overlay and refills the panel from filterModels so it reflects the current selection.
     * Closing reverses the flag and overlay without applying anything.
     */
    fun toggleFilter() {
        if (binding.filterResourceViewList.visibility == View.VISIBLE) {
            resourceViewModel.studentResourcesFlag.value = false
            setScreenDisabled(false)
            binding.filterResourceViewList.visibility = View.GONE
        } else {
            resourceViewModel.studentResourcesFlag.value = true
            setScreenDisabled(true)
            binding.filterResourceViewList.visibility = View.VISIBLE
            // Called after the overlay is made visible, so the panel is lifted in its parent's
            // drawing order afterwards.
            binding.filterResourceViewList.bringToFront()
            binding.filterResourceViewList.setFilterItems(resourceViewModel.filterModels)
        }
    }

    /**
     * Same request as loadPageResources except the first argument is false, and the items go to
     * showResources in the provider's order without sorting.
     */
    fun loadBookResources(
        actionOnContentLength: ((List<ContentTypeSearchData>) -> Unit)? = null
    ) {
        context?.let{
            ResourceProvider.getInstance(context).loadResources(
                false,
                getResourcesFolderName(),
                resourceViewModel.bookId,
                resourceViewModel.selectedResourceIds,
                loadResourceTypes(it, resourceViewModel.bookId, getResourceRoles()),
                resourceViewModel.searchQuery,
                actionOnContentLength
            ) { resourceItems ->
                showResources(resourceItems)
            }
        }
    }

    // Event handlers

    override fun onResourceSelected(item: ResourceDataItem) {
        // Resolves the tapped item's parentId in the repository. When no resource is found,
        // selectedResource keeps its previous value.
        context?.let {
            ResourceRepository.getInstance(it).findResource(item.parentId)
                ?.let { resource ->
                    resourceViewModel.selectedResource.value = resource
                }
        }
    }

    /**
     * Requests page-level items (first argument true), then orders them by groupKey with
     * compareNatural, treating a null key as an empty string.
     */
    fun loadPageResources(
        actionOnContentLength: ((List<ContentTypeSearchData>) -> Unit)? = null
    ) {
        context?.let{
            ResourceProvider.getInstance(it).loadResources(
                true,
                getResourcesFolderName(),
                resourceViewModel.bookId,
                resourceViewModel.selectedResourceIds,
                loadResourceTypes(it, resourceViewModel.bookId, getResourceRoles()),
                resourceViewModel.searchQuery,
                actionOnContentLength
            ) { resourceItems ->
                val resources = resourceItems.sortedWith { left, right ->
                    (left.groupKey ?: "").compareNatural(
                        right.groupKey ?: "",
                        true,
                        false
                    )
                }
                // sortedWith keeps every element, so resources is empty exactly when resourceItems
                // is, and both branches then pass an empty list.
                if (resources.isNotEmpty()) {
                    showResources(resources)
                } else {
                    showResources(resourceItems)
                }
            }
        }
    }

    /**
     * Page number 3 picks the dark overlay colour, matching the text colour rule in showResources.
     * Hiding only changes visibility and leaves the background as last set.
     */
    private fun setScreenDisabled(disabled: Boolean) {
        if (disabled) {
            binding.disableOverlay.background = when(resourceViewModel.pageNumber) {
                3 ->
                    ContextCompat.getDrawable(
                        binding.disableOverlay.context,
                        R.color.res_screen_disable_overlay_dark
                    )
                else ->
                    ContextCompat.getDrawable(
                        binding.disableOverlay.context,
                        R.color.res_screen_disable_overlay
                    )
            }
            binding.disableOverlay.visibility = View.VISIBLE
        } else {
            binding.disableOverlay.visibility = View.GONE
        }

    }

    /**
     * ViewModelProvider(activity) scopes both view models to the host activity, so other fragments
     * of that activity get the same instances.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.let {
            resourceViewModel = ViewModelProvider(it).get(ResourceListViewModel::class.java)
            sharedViewModel = ViewModelProvider(it).get(ResourceSelectionViewModel::class.java)
        }

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = LayoutResourceListViewBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById<RecyclerView>(R.id.resList)
        tabType = arguments?.getInt("tabType")
        recyclerView?.layoutManager = LinearLayoutManager(context)

        // The non-null assertion throws if the fragment is not attached. The adapter starts with
        // the page flag off until showResources sets it.
        resourceTreeAdapter = ResourceTreeAdapter(
            context!!,
            recyclerView,
            false,
            resourceViewModel,
            this
        )
        recyclerView?.adapter = resourceTreeAdapter
        loadResources()

        // Deselects every filter model in place before reloading, because loadResourceTypes reads
        // isSelected when loadResources builds its arguments.
        binding.filterResourceViewList.setOnClearListener {
            resourceViewModel.filterModels.forEach {
                it.isSelected = false
            }
            binding.filterResourceViewList.visibility = View.GONE
            loadResources()
            resourceViewModel.studentResourcesFlag.value = false
            setScreenDisabled(false)
        }

        // Replaces filterModels with the panel's list, so the next load and the next toggleFilter
        // both use the applied selection.
        binding.filterResourceViewList.setOnApplyListener { items ->
            resourceViewModel.filterModels = items
            binding.filterResourceViewList.visibility = View.GONE
            loadResources()
            resourceViewModel.studentResourcesFlag.value = false
            setScreenDisabled(false)
        }

        // An empty listener still makes the overlay clickable, so it consumes taps that would
        // otherwise reach the views beneath it.
        binding.disableOverlay.setOnClickListener { }

        // A separate flag from the studentResourcesFlag written by toggleFilter. Observing with
        // viewLifecycleOwner stops updates once the fragment's view is destroyed.
        resourceViewModel.teacherResourcesFlag.observe(viewLifecycleOwner) { screenDisabled ->
            setScreenDisabled(screenDisabled)
        }
    }

    /**
     * Tree adapter that also handles its own row clicks and passes leaf selections to the
     * fragment.
     */
    private class ResourceTreeAdapter: TreeViewAdapter, TreeViewAdapter.ItemClickListener {
        private val context2: Context
        /**
         * Mutable so showResources can switch it per load; every later bind passes it to the row
         * holder.
         */
        private var isPageTab: Boolean
        private val resourceViewModel: ResourceListViewModel
        private val itemClickListener: ResourceSelectionListener
        constructor(
            context: Context,
            parentView: RecyclerView?,
            isPageTab: Boolean,
            resourceViewModel: ResourceListViewModel,
            itemClickListener: ResourceSelectionListener
        ): super(context, parentView) {
            context2 = context
            this.isPageTab = isPageTab
            this.resourceViewModel = resourceViewModel
            this.itemClickListener = itemClickListener

            // The adapter registers itself, so clicks arrive in onItemClick below.
            setItemClickListener(this)
            setDisableExpand(false)
            setShowIndicator(true)
        }

        override fun bindNode(
            holder: TreeViewAdapter.IndicatorViewHolder,
            treeViewDataItem: TreeViewAdapter.TreeNode<*>
        ) {
            // Both create methods return ResourceItemViewHolder, so this cast matches the holders
            // this adapter makes. The node is cast to ResourceDataItem, the item type set in
            // showResources.
            val resItem = holder as ResourceItemViewHolder
            resItem.setShowDetails(this.isPageTab)
            holder.setItem(treeViewDataItem as ResourceDataItem)
        }

        override fun createNodeViewHolder(
            childViewGroup: ViewGroup,
            viewType: Int
        ): ResourceItemViewHolder {
            val layoutInflater = context2.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            // Inflating with a null parent means the root's XML layout parameters are not resolved
            // against the RecyclerView.
            val itemView = layoutInflater.inflate(R.layout.view_resources_cell, null) as RelativeLayout
            return ResourceItemViewHolder(
                context2,
                this,
                itemView,
                viewType,
                resourceViewModel
            )
        }

        /**
         * Builds the same holder as createNodeViewHolder; only the viewType passed through
         * differs.
         */
        override fun createGroupViewHolder(
            parentViewGroup: ViewGroup,
            viewType: Int
        ): ResourceItemViewHolder {
            val layoutInflater = context2.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            val itemView = layoutInflater.inflate(R.layout.view_resources_cell, null) as RelativeLayout
            return ResourceItemViewHolder(
                context2,
                this,
                itemView,
                viewType,
                resourceViewModel
            )
        }

        fun setPageTab(pageTab: Boolean) {
            isPageTab = pageTab
        }

        /**
         * Only leaf items reach the listener; tapping a ResourceDataItem with children produces no
         * selection.
         */
        override fun onItemClick(item: Any?) {
            if (item != null && item is ResourceDataItem){
                if(!item.hasChildren()) itemClickListener.onResourceSelected(item)
            }
        }
    }
}
