/*
 * Shows one selected e-textbook card from the activity-scoped LibraryViewModel and stays hidden
 * until a card is selected. onViewCreated hides the root and marks the title as an accessibility
 * heading. It then observes cardAction, a pair of card and channel flag, to show and bind the
 * card. It also observes progress to refresh that card when the book ids match. The binding is
 * cleared in onDestroyView, so later safe calls on it do nothing.
 */
package app.library.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.libraryview.binding.CarouselLibraryViewBinding
import library.viewmodel.LibraryViewModel
import model.CardItem

class ETextbookCardFragment : Fragment() {

    /**
     * Scoped to the activity, so any fragment of the same activity that asks for this class gets
     * the same instance.
     */
    private val viewModel: LibraryViewModel by lazy {
        ViewModelProvider(requireActivity())[LibraryViewModel::class.java]
    }
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: CarouselLibraryViewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CarouselLibraryViewBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideEmptyState()
        observeData()
    }

    /**
     * Hides the root view until there is a card item to show.
     */
    private fun hideEmptyState() {
        binding?.root?.visibility = View.GONE
        binding?.libraryTextView?.let {
            ViewCompat.setAccessibilityHeading(it, true)
        }
    }

    private fun observeData() {
        viewModel.cardAction.observe(viewLifecycleOwner) { selected ->
            val cardItem = selected?.first
            // A null pair gives a null card, which hides the view, and the flag then defaults to
            // false.
            val isBookMapToChannel = selected?.second ?: false
            bindCard(cardItem, isBookMapToChannel)
        }
        viewModel.progress.observe(viewLifecycleOwner) { progress ->
            progress ?: return@observe
            val selectedCard = viewModel.cardAction.value?.first
            // Only progress for the selected card is applied. For example, progress for book 7
            // while card 3 is shown is dropped.
            if (selectedCard?.id == progress.bookId) {
                // The card updated is the one in the cards list, not the instance held by
                // cardAction. If the id is not in that list, nothing is updated.
                viewModel.cards.value?.firstOrNull { it.id == progress.bookId }?.let {
                    viewModel.updateCardProgress(it, progress)
                    binding?.yourETextbookView?.updateItem(it)
                }
            }
        }
        binding?.goToLibraryTextView?.setOnClickListener {
            // The tap only sets loading to true; what follows is up to that LiveData's observers.
            viewModel.loading.value = true
        }
    }

    /**
     * A null card hides the root. Any other card shows it and binds it with the shared download
     * controller.
     */
    private fun bindCard(cardItem: CardItem?, isBookWithMappedChannel: Boolean) {
        if (cardItem == null) {
            binding?.root?.visibility = View.GONE
        } else {
            binding?.root?.visibility = View.VISIBLE
            binding?.yourETextbookView?.bindItem(
                cardItem,
                viewModel.downloadController,
                isBookWithMappedChannel
            )
        }
    }
}
