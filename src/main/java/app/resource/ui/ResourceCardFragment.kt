/*
 * Shows resources as cards together with a filter panel and a dimming overlay, both driven by the
 * activity-scoped ResourceListViewModel. onCreateView must fetch the view models before
 * onViewCreated configures the card view from the view model's query, book, selection and
 * granularity. Applying or clearing filters re-runs setResourceFilter with only the selected
 * filter models, then clears studentResourcesFlag and the overlay. Opening the panel sets the flag
 * and shows the overlay, and teacherResourcesFlag can also toggle the overlay. Item clicks and
 * checkbox changes take effect only for purely numeric content ids, which are used as repository
 * row ids.
 */
package app.resource.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.content2.BookOrPage
import app.content2.ContentItem2
import app.content2.ResourceListViewModel
import app.content2.ResourceSelectionViewModel
import app.resource.ResourceRepository
import app.resource.binding.LayoutResourceCardViewBinding
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceFilterModel
import com.dratetia.resource.ui.ResourceCardView
import com.dratetia.resource.ui.ResourceFilterView
import resource.search.ResourceItemListener

class ResourceCardFragment : Fragment(), ResourceItemListener {

    private lateinit var binding: LayoutResourceCardViewBinding
    private lateinit var resourceViewModel: ResourceListViewModel
    private lateinit var sharedViewModel: ResourceSelectionViewModel
    /**
     * Read from the "tabType" argument; it is null only when there are no arguments, since a
     * missing key yields 0.
     */
    private var tabType: Int? = null
    private var filterModels: ArrayList<ResourceFilterModel> = arrayListOf()

    companion object {
    }

    /**
     * A view-model pageNumber of 3 selects the dark overlay color and any other value the regular
     * one; hiding only changes visibility, so the last background stays set.
     */
    private fun setScreenDisabled(isDisabled: Boolean) {
        if (isDisabled) {
            if (resourceViewModel.pageNumber == 3){
                binding.disableOverlay.background =
                    ContextCompat.getDrawable(binding.disableOverlay.context, R.color.res_screen_disable_overlay_dark)
            }
            else {
                binding.disableOverlay.background =
                    ContextCompat.getDrawable(binding.disableOverlay.context, R.color.res_screen_disable_overlay)
            }
            binding.disableOverlay.visibility = View.VISIBLE
        } else {
            binding.disableOverlay.visibility = View.GONE

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoping to the activity lets these view models be shared with other fragments of the
        // same activity; both stay uninitialized if the fragment has no activity.
        activity?.let {
            resourceViewModel = ViewModelProvider(it).get(ResourceListViewModel::class.java)
            sharedViewModel = ViewModelProvider(it).get(ResourceSelectionViewModel::class.java)
        }
        binding = LayoutResourceCardViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The card view gets the view model before its recycler view is set up, and again inside
        // the block below.
        binding.resourceCardView.setResourceViewModel(resourceViewModel)
        binding.resourceCardView.setupRecyclerView()
        tabType = arguments?.getInt("tabType")
        // Search, book, selection and click wiring run only when tabType is non-null.
        tabType?.let {
            binding.resourceCardView.apply {
                setSearchQuery(resourceViewModel.searchQuery)
                setBookId(resourceViewModel.bookId)
                setPageLabelList(resourceViewModel.selectedResourceIds)
                setOnItemClick(this@ResourceCardFragment)
                setResourceViewModel(resourceViewModel)
            }
            // BOOK granularity shows the book card layout; any other granularity shows the list
            // layout.
            if (resourceViewModel.granularity == BookOrPage.BOOK)
                updateBookCardView()
            else
                updateListCardView()
        }
        // Clearing deselects every filter model in place, so the filter passed on is an empty
        // list, and then re-enables the screen.
        binding.filterResourceView.setOnClearListener {
            resourceViewModel.filterModels.forEach { it.isSelected = false }
            binding.filterResourceView.visibility = View.GONE
            binding.resourceCardView.setResourceFilter(
                pageNumber = tabType!!,
                bookId = resourceViewModel.roleName,
                filterModels = resourceViewModel.filterModels.filter { it.isSelected }
            )
            resourceViewModel.studentResourcesFlag.value = false
            setScreenDisabled(false)
        }

        // The panel's list replaces the view model's filter models wholesale before the card view
        // is filtered by the selected ones.
        binding.filterResourceView.setOnApplyListener { updatedFilters ->
            binding.filterResourceView.visibility = View.GONE
            resourceViewModel.filterModels = updatedFilters
            binding.resourceCardView.setResourceFilter(
                pageNumber = tabType!!,
                bookId = resourceViewModel.roleName,
                filterModels = resourceViewModel.filterModels.filter { it.isSelected }
            )
            resourceViewModel.studentResourcesFlag.value = false
            setScreenDisabled(false)
        }

        // Consumes clicks while the overlay is shown
        binding.disableOverlay.setOnClickListener {
        }
        // Observing through viewLifecycleOwner stops overlay updates once this view is destroyed.
        resourceViewModel.teacherResourcesFlag.observe(viewLifecycleOwner) { isDisabled ->
            setScreenDisabled(isDisabled)
        }
    }

    /**
     * The isNotEmpty check is needed because isDigitsOnly returns true for an empty string; "42"
     * looks up row 42, while "A1" is ignored.
     */
    override fun onItemClick(resourceItemModel: ContentItem2) {
        context?.let {
            if (resourceItemModel.contentId.isNotEmpty() && TextUtils.isDigitsOnly(resourceItemModel.contentId)) {
                val resource = ResourceRepository.getInstance(it)
                    .findResourceByRow(resourceItemModel.contentId.toInt())
                resourceViewModel.selectedResource.value = resource
            }
        }
    }

    /**
     * Checking writes 1 and unchecking writes 0 for the row id parsed from contentId; blank or
     * non-numeric ids change nothing.
     */
    override fun onItemCheckedChanged(item: ContentItem2, isChecked: Boolean) {
        context?.let {
            if (item.contentId.isNotBlank() && TextUtils.isDigitsOnly(item.contentId)) {
                if (isChecked)
                    resourceViewModel.updateResourceByRowId(it, item.contentId.toInt(), 1)
                else
                    resourceViewModel.updateResourceByRowId(it, item.contentId.toInt(), 0)
            }
        }
    }

    /**
     * Valid only after onCreateView has inflated the binding.
     */
    fun getFilterResourceView(): ResourceFilterView = binding.filterResourceView

    fun getResourceCardView(): ResourceCardView = binding.resourceCardView

    /**
     * Opening the panel sets studentResourcesFlag and shows the overlay, with the panel brought in
     * front of it and loaded with the current filter models; closing reverses the flag and the
     * overlay.
     */
    fun toggleFilterPanel() {
        if (binding.filterResourceView.visibility == View.VISIBLE) {
            resourceViewModel.studentResourcesFlag.value = false
            setScreenDisabled(false)
            binding.filterResourceView.visibility = View.GONE
        } else {
            binding.filterResourceView.visibility = View.VISIBLE
            binding.filterResourceView.bringToFront()
            resourceViewModel.studentResourcesFlag.value = true
            setScreenDisabled(true)
            binding.filterResourceView.setFilterItems(resourceViewModel.filterModels)
        }
    }

    /**
     * Unlike the panel listeners, which pass tabType, this uses cardRole as the page number and
     * roleName as the book id.
     */
    fun updateBookCardView() {
        binding.resourceCardView.apply {
            setPageTab(isListViewPage = false)
            setResourceFilter(
                pageNumber = resourceViewModel.cardRole.value,
                bookId = resourceViewModel.roleName,
                filterModels = resourceViewModel.filterModels.filter { it.isSelected }
            )
        }
    }

    /**
     * Same filtering as updateBookCardView, but it switches the card view into its list-page mode.
     */
    fun updateListCardView() {
        binding.resourceCardView.apply {
            setPageTab(isListViewPage = true)
            setResourceFilter(
                pageNumber = resourceViewModel.cardRole.value,
                bookId = resourceViewModel.roleName,
                filterModels = resourceViewModel.filterModels.filter { it.isSelected }
            )
        }
    }
}
