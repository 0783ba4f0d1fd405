/*
 * Shows a bottom sheet listing sort orders for either the active section or the other one, chosen
 * by a boolean argument set in newInstance. The sheet opens fully expanded on a transparent
 * background and, on tablets, at a fixed width. SortAdapter reads the stored sort state once when
 * it is built and bolds and marks the matching row. On a tap, it passes the row id to the
 * activity-scoped LibraryViewModel before dismissing.
 */
package app.menu

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.flashcard.adapter.SortStatePrefs
import com.dratetia.libraryview.R
import library.viewmodel.LibraryViewModel

class SortDialogFragment : BottomSheetDialogFragment() {

    lateinit var viewModel: LibraryViewModel

    companion object {
        /**
         * Build through this so that onViewCreated finds the is_active_Section flag; without
         * arguments the list gets no adapter.
         */
        fun newInstance(isActive: Boolean) = SortDialogFragment().apply {
            val bundle = Bundle()
            bundle.putBoolean("is_active_Section", isActive)
            arguments = bundle
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        // Once shown, clear the sheet background and open it fully expanded.
        bottomSheetDialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog).findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            // The sheet lookup can return null, in which case nothing is changed.
            bottomSheet?.apply {
                setBackgroundColor(Color.TRANSPARENT)
                BottomSheetBehavior.from(this).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Scoped to the activity, so the same LibraryViewModel instance is shared with the
        // activity and its other fragments; it must be set here before any row can be tapped.
        val factory = ViewModelProvider(requireActivity())[LibraryViewModel::class.java]
        viewModel = factory
        val toggleView = inflater.inflate(R.layout.fragment_sort_item_dialog, container, false)
        return toggleView
    }

    override fun onResume() {
        super.onResume()
        // Only tablets get a fixed width and full height; phones keep the dialog's default window
        // size.
        if (resources.getBoolean(R.bool.isTablet)) {
            val width = resources.getDimensionPixelOffset(R.dimen.sort_popup_width)
            dialog?.window?.setLayout(width, MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getBoolean yields false when the key is absent, so only missing arguments skip the
        // adapter.
        arguments?.getBoolean("is_active_Section")?.let { isActiveSection ->
            view.findViewById<RecyclerView>(R.id.sortList).apply {
                adapter = SortAdapter(isActiveSection)
            }
        }
        view.findViewById<ImageView>(R.id.close_helper).apply {
            setOnClickListener {
                dismiss()
            }
        }

        view.findViewById<TextView>(R.id.btnClose).apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    private inner class SortAdapter(private val isActive: Boolean) :
        RecyclerView.Adapter<SortViewHolder>() {

        private val items = mutableListOf<SortMenuItem>()

        init {
            // The third argument is 0 for the active section and 2 otherwise, which is the first
            // id each list offers.
            val sortState = SortStatePrefs.getSortState(
                requireContext(), isActive, if (isActive) 0 else 2
            )
            // The active section lists ids 0 to 3 (four rows); otherwise only 2 and 3 appear. A
            // row is selected when its id equals sortState, so a stored value the list lacks
            // leaves every row unselected.
            if (isActive) {
                items.add(
                    SortMenuItem(
                        0, requireContext().getString(R.string.last_viewed), sortState == 0
                    )
                )
                items.add(
                    SortMenuItem(
                        1, requireContext().getString(R.string.recently_added), sortState == 1
                    )
                )
            }
            items.add(
                SortMenuItem(2, requireContext().getString(R.string.alphabetical), sortState == 2)
            )
            items.add(
                SortMenuItem(
                    3, requireContext().getString(R.string.reverse_alphabetical), sortState == 3
                )
            )
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: SortViewHolder, position: Int) {
            val item = items[position]
            holder.title.apply {
                text = item.name
                // The selected row is bold and shows the selector icon; other rows are normal with
                // the icon hidden.
                setTypeface(null, if (item.isSelected) Typeface.BOLD else Typeface.NORMAL)
            }
            holder.selectorView.apply {
                isVisible = item.isSelected
            }
            holder.itemView.setOnClickListener {
                // Both calls run before dismiss and use the row id; for example, tapping
                // alphabetical sends 2 for either section.
                viewModel.selectCard(item.id)
                viewModel.notifyCardList(isActive, item.id)
                dismiss()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return SortViewHolder(inflater, parent)
        }
    }

    /**
     * Looks up the title and selector views once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    private inner class SortViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.layout_sort_action_item, parent, false
            )
        ) {
        val title: TextView = itemView.findViewById(R.id.card_menu_name)
        val selectorView: ImageView = itemView.findViewById(R.id.ivSelector)
    }
}
