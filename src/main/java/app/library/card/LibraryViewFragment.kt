/*
 * Shows the filtered library as a grid in a RecyclerView, fed by the activity-scoped
 * LibraryViewModel. onViewCreated finds the list and attaches the adapter. It then subscribes to
 * the filtered cards, download mode, filter, search and progress LiveData, and last calls
 * setupRecyclerView. configureGrid sizes columns from screen width and is rerun on configuration
 * changes. The adapter reports section changes back through SectionListener, which opens a sort
 * dialog.
 */
package app.library.card

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.flashcard.adapter.GridSpacingItemDecoration
import library.LibraryAdapter
import app.menu.SortDialogFragment
import com.dratetia.libraryview.R
import com.dratetia.libraryview.util.WrapperGridLayoutManager
import library.viewmodel.LibraryViewModel
import model.CardItem

class LibraryViewFragment: Fragment(),
    LibraryAdapter.SectionListener {

    companion object {
        fun create(): LibraryViewFragment {
            return LibraryViewFragment()
        }
    }

    private val viewModel: LibraryViewModel by lazy {
        ViewModelProvider(requireActivity())[LibraryViewModel::class.java]
    }
    /**
     * Assigned in onViewCreated; configureGrid and the observers depend on it being set first.
     */
    private lateinit var bookList: RecyclerView

    /**
     * Being lazy, archiveSelectionMode reads canDownload once, at first use in onViewCreated.
     * Later changes arrive through the canDownload observer.
     */
    private val cardListAdapter by lazy {
        LibraryAdapter(
            itemHandler = viewModel.downloadController,
            viewTypeListener = this,
            archiveSelectionMode = viewModel.canDownload.value == true
        )
    }

    /**
     * Integer division rounds down. For example, 1080 px of width with a 300 px card and 48 px
     * spacing gives 1080 / 348 = 3 columns. A screen narrower than one card plus spacing gives 1.
     */
    private fun calculateSpanCount(): Int {
        val cardWidth = resources.getDimensionPixelSize(R.dimen.mojo_card_min_width)
        val spacing = resources.getDimensionPixelSize(R.dimen.margin_16)
        val totalItemWidth = cardWidth + spacing
        // Uses the full display width, not the RecyclerView's own width.
        val availableWidth = resources.displayMetrics.widthPixels
        return (availableWidth / totalItemWidth).coerceAtLeast(1)
    }

    private fun setupRecyclerView() {
        // With no animator, notifyItemChanged redraws progress rows without change animations.
        bookList.itemAnimator = null
        val spacing = resources.getDimensionPixelSize(R.dimen.margin_16)
        // The decoration is added only here, never in configureGrid, so configuration changes do
        // not stack extra spacing.
        bookList.addItemDecoration(GridSpacingItemDecoration(requireContext(), spacing))
        configureGrid()
    }

    private fun configureGrid() {
        val spanCount = calculateSpanCount()
        // Each call installs a new layout manager, replacing the previous one and its span count.
        bookList.layoutManager = WrapperGridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // View type 1 takes one cell, and every other type spans the whole row. For
                    // example, with 3 columns, a type 0 item fills all 3.
                    return if (bookList.adapter?.getItemViewType(position) == 1) 1 else spanCount
                }
            }
        }
    }

    override fun onActiveSectionChanged(isActiveSection: Boolean) {
        // Shown with the child fragment manager, so the dialog is tied to this fragment.
        val dialogFragment = SortDialogFragment.newInstance(isActiveSection)
        dialogFragment.show(childFragmentManager, "sortDialog")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Screen width changes on rotation, so the span count is recomputed.
        configureGrid()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_library_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookList = view.findViewById(R.id.bookList)
        bookList.adapter = cardListAdapter
        viewModel.filteredCards.observe(this.viewLifecycleOwner) { filtered ->
            cardListAdapter.differ.submitList(filtered)
        }
        viewModel.canDownload.observe(this.viewLifecycleOwner) { canDownload ->
            cardListAdapter.setArchiveSelectionMode(canDownload)
        }
        viewModel.libraryFilter.observe(this.viewLifecycleOwner) {
            // Any filter change, including the first value delivered on subscribe, clears the
            // selection.
            cardListAdapter.resetSelection()
        }
        viewModel.searching.observe(this.viewLifecycleOwner) { isSearching ->
            if (isSearching) {
                cardListAdapter.selectAll()
                // Resetting makes the flag a one-shot trigger. The false value re-enters this
                // observer, and the check ignores it.
                viewModel.searching.value = false // Reset after processing
            }
        }
        viewModel.progress.observe(viewLifecycleOwner) { progress ->
            progress ?: return@observe
            // Find the book item by ID in the current list
            val cardItem = cardListAdapter.differ.currentList
                .firstOrNull { it is CardItem && it.id == progress.bookId && it.isDownloading }
                ?.let { it as CardItem }
            cardItem?.let {
                viewModel.updateCardProgress(it, progress)
                // The index comes from the list the item was found in, so only that row is
                // redrawn.
                val index = cardListAdapter.differ.currentList.indexOf(it)
                cardListAdapter.notifyItemChanged(index)
            }
        }
        // Runs last because it needs bookList, which was assigned above.
        setupRecyclerView()
    }
}
