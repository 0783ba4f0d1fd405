/*
 * Shows a bottom sheet listing either top-level destinations or sub-filters, and reports the
 * user's choice by writing to activity-scoped view models. newInstance packs the mode flags and
 * selected ids into the arguments. onCreateView fetches the shared view models and inflates the
 * list, and onViewCreated reads the arguments and builds the adapter, whose init decides which
 * rows exist. Tapping a row that is not already selected logs an analytics event and changes one
 * view model value; every tap then dismisses the sheet. The library sub-list is built from
 * libraryViewModel.cards at construction time and may itself force libraryFilter to 7.
 */
package app.globalnavigation

import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.melvivik.plus.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.mojo.NavigationViewModel
import com.dratetia.aqua.mojo.channels.ChannelsViewModel
import app.binding.RecyclerListBinding
import app.viewmodel2.BooleanStateViewModel
import library.viewmodel.LibraryViewModel
import model.CardState

class GlobalNavigationDialogFragment : BottomSheetDialogFragment() {
    /**
     * All four are taken from the activity's ViewModelProvider, so the host screens observe the
     * same instances the click handlers write to.
     */
    lateinit var libraryViewModel: LibraryViewModel
    lateinit var channelsViewModel: ChannelsViewModel
    lateinit var navigationViewModel: NavigationViewModel
    lateinit var jobSkillsViewModel: BooleanStateViewModel

    private lateinit var binding: RecyclerListBinding

    companion object {
        /**
         * The selected ids use the adapter's numbering: main rows are 3 home, 0 library, 2
         * channels and 4 job skills; library filter rows are 4 all, 5 inactive, 6 active and 7
         * archived.
         */
        fun newInstance(
            isMainItem: Boolean,
            isLibraryEnabled: Boolean,
            isChannelEnabled: Boolean,
            isJobSkillsEnabled: Boolean,
            selectedMainItem: Int,
            selectedSubItem: Int
        ) = GlobalNavigationDialogFragment().apply {
            val args = Bundle()
            args.putBoolean("is_main_item", isMainItem)
            args.putBoolean("is_channel_enabled", isChannelEnabled)
            args.putBoolean("is_job_skills_enabled", isJobSkillsEnabled)
            args.putBoolean("is_library_enabled", isLibraryEnabled)
            args.putInt("selected_main_item", selectedMainItem)
            args.putInt("selected_sub_item", selectedSubItem)
            this.arguments = args
        }
    }

    /**
     * Logs the chosen top-level destination under the key "category_filter".
     */
    private fun sendCategoryFilter(categoryFilter: String){
        val bundle = Bundle()
        bundle.putString("category_filter" , categoryFilter)

        AnalyticsTracker.trackAuthHome(AnalyticsEvent.SELECT_CATEGORY_DROPDOWN,bundle)
    }

    private fun sendSubCategoryFilter(filterID: Int){
        val bundle = Bundle()
        // Only called for library rows, so ids 4 to 7 are expected; any other id is logged as an
        // empty string.
        val filterStr = when(filterID) {
            6 -> "Active"
            5 -> "Inactive"
            4 -> "All"
            7 -> "Archived"
            else -> ""
        }
        bundle.putString("subcategory_filter",filterStr)

        AnalyticsTracker.trackAuthHome(AnalyticsEvent.SELECT_SUB_CATEGORY_DROPDOWN,bundle)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // The listener runs once the sheet's view exists, which is when design_bottom_sheet can be
        // found; it clears that container's background and opens the sheet fully expanded instead
        // of at peek height.
        dialog.setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            val layout: View? =
                bottomSheetDialog.findViewById(R.id.design_bottom_sheet)

            if (layout != null) {
                layout.setBackgroundColor(Color.TRANSPARENT)

                val behavior = BottomSheetBehavior.from(layout)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // These must be assigned here, before onViewCreated builds the adapter, because the
        // adapter's init and click handlers read them.
        libraryViewModel = ViewModelProvider(requireActivity()).get(LibraryViewModel::class.java)
        channelsViewModel = ViewModelProvider(requireActivity()).get(ChannelsViewModel::class.java)
        navigationViewModel = ViewModelProvider(requireActivity()).get(NavigationViewModel::class.java)
        jobSkillsViewModel = ViewModelProvider(requireActivity()).get(BooleanStateViewModel::class.java)
        binding = RecyclerListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // On tablets the dialog gets a fixed width and full height
        if (resources.getBoolean(R.bool.is_device_tablet)) {
            // Phones skip this and keep the default sheet width.
            dialog?.window?.setLayout(resources.getDimensionPixelOffset(R.dimen.tablet_width),
                ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Records this screen as last accessed only while the fragment is attached and the
        // application is an ETextApplication.
        if (isAdded && !isRemoving && activity != null) {
            if (activity?.application is ETextApplication) {
                (requireActivity().application as ETextApplication).setLastAccessedScreen("GlobalNavigationDialogFragment")
            }
        }
        // The fallbacks apply only when arguments is null; if the Bundle exists but a key is
        // missing, getBoolean gives false and getInt gives 0, so a missing selected_sub_item
        // yields 0, not 4.
        val isMainItem = arguments?.getBoolean("is_main_item") ?: true
        val isLibraryEnabled = arguments?.getBoolean("is_library_enabled") ?: false
        val isChannelEnabled = arguments?.getBoolean("is_channel_enabled") ?: false
        val isJobSkillsEnabled = arguments?.getBoolean("is_job_skills_enabled") ?: false
        val selectedMainItem = arguments?.getInt("selected_main_item") ?: 0
        val selectedSubItem = arguments?.getInt("selected_sub_item") ?: 4

        // The highlighted id is selectedMainItem in main mode and selectedSubItem otherwise;
        // selectedMainItem is still passed so sub mode knows which sub-list to build.
        binding.recyclerView.adapter = GlobalNavigationAdapter(
            if (isMainItem) selectedMainItem else selectedSubItem,
            isMainItem, selectedMainItem, isLibraryEnabled, isChannelEnabled, isJobSkillsEnabled
        )

        // Tapping emptyImage closes without analytics, while titleView logs the close event first.
        binding.emptyImage.setOnClickListener {
            dismiss()
        }

        binding.titleView.setOnClickListener {
            AnalyticsTracker.trackType(AnalyticsEvent.CLICK_CLOSE_AUTHHOME)
            dismiss()
        }
    }

    private inner class GlobalNavigationAdapter(
        private val selectedItemId: Int,
        private val isMainItem: Boolean,
        private val mainItemId: Int,
        private val isETextbookEnabled: Boolean,
        private val isChannelEnabled: Boolean,
        private val isJobSkillsEnabled: Boolean) : RecyclerView.Adapter<ItemViewHolder>() {
        /**
         * Filled once in init and never changed afterwards, so no notify calls are needed.
         */
        private val items = ArrayList<GlobalNavigationDialogItem>()

        init {
            // The main list always starts with Home (id 3), then adds Library (0), Channels (2)
            // and Job Skills (4) in that order, each only if its flag is set.
            if (isMainItem) {
                items.add(GlobalNavigationDialogItem(3,getString(R.string.home), getString(R.string.home)))

                if (isETextbookEnabled) {
                    items.add(GlobalNavigationDialogItem(0,getString(R.string.library), getString(R.string.library_link)))
                }

                if (isChannelEnabled) {
                    items.add(GlobalNavigationDialogItem(2,getString(com.melvivik.sdk.channels.main.R.string.channels), getString(R.string.channels_link)))
                }

                if (isJobSkillsEnabled) {
                    items.add(GlobalNavigationDialogItem(4,"Job Skills", "Job Skills Link"))
                }
            } else {
                // mainItemId 0 builds library filters from the cards, 2 gives a fixed subject list
                // with ids 7 to 13, and any other id leaves the list empty.
                when (mainItemId) {
                    0 -> {
                        addLibraryItems()
                    }
                    2 -> {
                        items.add(GlobalNavigationDialogItem(7,getString(R.string.all_subjects), getString(R.string.all_subjects)))
                        items.add(GlobalNavigationDialogItem(8,getString(R.string.recent), getString(R.string.recent)))
                        items.add(GlobalNavigationDialogItem(9,getString(R.string.biology), getString(R.string.biology)))
                        items.add(GlobalNavigationDialogItem(10,getString(R.string.business), getString(R.string.business)))
                        items.add(GlobalNavigationDialogItem(11,getString(R.string.math), getString(R.string.math)))
                        items.add(GlobalNavigationDialogItem(12,getString(R.string.physics), getString(R.string.physics)))
                        items.add(GlobalNavigationDialogItem(13,getString(R.string.other), getString(R.string.other)))
                    }
                }
            }
        }

        private fun addLibraryItems() {
            // split cards into archived and not archived, then the rest by active/expired state
            val (archived, notArchived) = libraryViewModel.cards.value?.partition {
                it.isArchivedAndEnabled
            } ?: Pair(emptyList(), emptyList())


            // ACTIVE and EXPIRED cards count as active; every other state counts as inactive.
            val (active, inactive) = notArchived.partition {
                (it.state == CardState.ACTIVE) || (it.state == CardState.EXPIRED)
            }


            // With three archived cards and nothing else, only Archived is shown and the filter is
            // forced to 7 during adapter construction. With two archived and one active card, the
            // rows are All, Active, Archived.
            if (archived.isNotEmpty() && notArchived.isEmpty()) {
                libraryViewModel.libraryFilter.value = 7
                items.add(GlobalNavigationDialogItem(7,getString(R.string.archived), getString(R.string.see_archived_button)))
            } else {
                    items.add(GlobalNavigationDialogItem(4,getString(R.string.all), getString(R.string.see_all_button)))

                if (active.isNotEmpty()) {
                    items.add(GlobalNavigationDialogItem(6,getString(R.string.active), getString(R.string.see_active_button)))
                }

                if (inactive.isNotEmpty()) {
                    items.add(GlobalNavigationDialogItem(5,getString(R.string.inactive), getString(R.string.see_inactive_button)))
                }

                if (archived.isNotEmpty()) {
                    items.add(GlobalNavigationDialogItem(7,getString(R.string.archived), getString(R.string.see_archived_button)))
                }
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(LayoutInflater.from(parent.context), parent)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = items[position]
            holder.title.text = item.name
            holder.title.contentDescription = item.accessibilityText
            // Rows are matched by id alone, and ids 4 and 7 occur in more than one list, so
            // selectedItemId must come from the same mode the list was built for.
            val isSelected = selectedItemId == item.id
            holder.title.setTypeface(null,if (isSelected) Typeface.BOLD else Typeface.NORMAL)
            holder.iconView.visibility = if (isSelected) View.VISIBLE else View.GONE

            holder.itemView.setOnClickListener {
                // Tapping the row that is already selected, or tapping before libraryViewModel is
                // assigned, only dismisses the sheet.
                if (selectedItemId != item.id && ::libraryViewModel.isInitialized) {
                    if (isMainItem) {
                        when(item.id) {
                            // Each main-mode branch logs the destination, then signals it by
                            // setting a value on the matching view model.
                            3 -> {
                                sendCategoryFilter("Home")
                                navigationViewModel.tapBackToHome()
                            }
                            2 -> {
                                sendCategoryFilter("Channels")
                                channelsViewModel.onChannelsSeeAllTapped.value = true
                            }
                            0 -> {
                                sendCategoryFilter("Library")
                                libraryViewModel.loading.value = true
                            }
                            4 -> {
                                sendCategoryFilter("Job Skills")
                                jobSkillsViewModel.enabledState.value = true
                            }
                        }
                    } else if (mainItemId == 0) {
                        sendSubCategoryFilter(item.id)
                        libraryViewModel.libraryFilter.value = item.id
                    }
                }
                dismiss()
            }
        }
    }

    /**
     * Inflates one global_navigation_dialog_item row and looks up its title and selector icon once
     * per holder, for reuse in onBindViewHolder.
     */
    private inner class ItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.global_navigation_dialog_item, parent, false)) {
        val title: TextView = itemView.findViewById(R.id.card_menu_name)
        val iconView: ImageView = itemView.findViewById(R.id.ivSelector)
    }
}
