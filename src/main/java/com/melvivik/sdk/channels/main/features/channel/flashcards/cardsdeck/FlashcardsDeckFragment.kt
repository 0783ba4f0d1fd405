/*
 * Shows one set's practice cards in a PracticeView that is driven by the view model's state, and
 * sends card gestures back to the view model as intents. The deck parameters arrive as a fragment
 * argument. onViewCreated reads them, asks the view model to load the sets, registers a back
 * handler and starts collecting one-shot events and the cards state. The first back press submits
 * progress through the view model instead of leaving at once. The view model's reply then either
 * replaces this fragment with the summary screen or fires a second back press. Among the
 * PracticeCallbacks overrides, only blocked swipes, left and right card swipes and close have any
 * effect.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.cardsdeck

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import app.practice.PracticeCard
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.extensions.collectWithLifecycle
import com.melvivik.sdk.channels.main.databinding.FragmentFlashcardsBinding
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardEvent
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.CardsDeckParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.FlashcardsDeckScreenState
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.ProgressParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.nav.TrackCardsIntent
import com.melvivik.sdk.channels.main.features.channel.flashcards.summary.FlashcardsSummaryFragment
import com.dratetia.study.practice.view.PracticeView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.flashcard.listener.PracticeCallbacks
import org.koin.androidx.viewmodel.ext.android.viewModel

class FlashcardsDeckFragment : Fragment(), PracticeCallbacks, ChannelsSdkKoinComponent {

    private val viewModel by viewModel<FlashcardsDeckViewModel>()
    private lateinit var practiceView: PracticeView
    private lateinit var binding: FragmentFlashcardsBinding
    /**
     * Set only when the arguments hold a CardsDeckParams under card_deck_params. The fragment must
     * be built through newInstance, or the first read in onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cardsDeckParams: CardsDeckParams
    /**
     * The activity's dispatcher, assigned in onViewCreated before the back callback is added. Both
     * the CloseCards event and close() route through it.
     */
    private lateinit var backPress: OnBackPressedDispatcher

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentFlashcardsBinding.inflate(inflater, container, false)
        // The same view as binding.practiceView, kept in a lateinit field so observeChanges can
        // check whether it has been initialised.
        practiceView = binding.practiceView
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { bundle ->
            val params: CardsDeckParams? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(card_deck_params, CardsDeckParams::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>(card_deck_params) as? CardsDeckParams
            }
            params?.let {
                cardsDeckParams = it
            }
        }
        // This has to come after the arguments are read, because it passes cardsDeckParams to the
        // view model.
        viewModel.dispatchIntent(TrackCardsIntent.LoadSets(cardsDeckParams))
        backPress = requireActivity().onBackPressedDispatcher
        // The callback is tied to viewLifecycleOwner, so the dispatcher drops it when the view is
        // destroyed.
        subscribeToBackClick()
        viewModel.event.collectWithLifecycle(viewLifecycleOwner) { event ->
            if (event is FlashcardEvent.ShowSummaryPage) {
                showSummary(event.cardsDeckParams, event.progressParams)
            } else if(event is FlashcardEvent.CloseCards) {
                // By this point backCallback has removed itself, so this press goes to the next
                // enabled callback or to the activity's default back handling.
                backPress.onBackPressed()
            }
        }
        observeChanges()
        // The view model repeats its sign-in check when the screen resumes.
        viewLifecycleOwner.lifecycle.addObserver(viewModel)

    }

    private fun observeChanges() {
        // Collection runs in the view's lifecycle scope and is cancelled with the view. Each
        // DisplayCardsDeck state reconfigures the whole view with the full card list and both
        // counts. Loading shows the loader but does not hide the practice view.
        viewModel.cardsState.onEach(
            {state ->
                if (state is FlashcardsDeckScreenState.DisplayCardsDeck) {
                    // The deck can only be shown once the view has been created
                    if (::practiceView.isInitialized) {
                        binding.loader.visibility = View.GONE
                        binding.practiceView.visibility = View.VISIBLE
                        practiceView.configure(
                            summaryTitle = cardsDeckParams.setTitle,
                            cardList = state.practiceCards,
                            ratingScale = 2,
                            showCardCount = true,
                            listener = this@FlashcardsDeckFragment,
                            isSwipeBlocked = state.isSwipeBlocked,
                            correctCount = state.correctCount,
                            incorrectCount = state.incorrectCount
                        )
                    }
                } else if (state is FlashcardsDeckScreenState.Loading) {
                    binding.loader.visibility = View.VISIBLE
                }
            }
        ).launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun showSummary(cardsDeckParams: CardsDeckParams, progressParams: ProgressParams) {
        // The transaction replaces whatever sits in flashcards_container and is not added to the
        // back stack, so pressing back on the summary does not return to this deck.
        parentFragmentManager.commit {
            Log.d("ALEX_SUMMERY", "start fragment: $progressParams")
            replace(
                R.id.flashcards_container,
                FlashcardsSummaryFragment.newInstance(cardsDeckParams, progressParams)
            )

        }
    }

    private fun subscribeToBackClick() {
        backPress.addCallback(viewLifecycleOwner, backCallback)
    }

    /**
     * The view reports a swipe it refused because state.isSwipeBlocked was set, and the view model
     * is told about it.
     */
    override fun onCardSwipeAttemptBlocked() {
        viewModel.dispatchIntent(TrackCardsIntent.CardSwipeAttemptBlocked)
    }

    override fun summaryExpand() {

    }

    override fun summaryCollapse() {
    }

    override fun onCreatedByClickMcq(card: PracticeCard) {

    }

    override fun onThumbsUpClickFlashcard(card: PracticeCard) {
    }

    override fun onThumbsDownClickFlashcard(card: PracticeCard) {
    }

    override fun onThumbsUpClickMCQ(card: PracticeCard) {
    }

    override fun onThumbsDownClickMCQ(card: PracticeCard) {
    }

    override fun onRatingSelected(rating: Int, practiceCard: PracticeCard) {
    }

    override fun onTapFlashcardToRevealAnswer(card: PracticeCard) {
    }

    override fun onTapFlashcardToHideAnswer(card: PracticeCard) {
    }

    override fun onClickCreatedByLabelFlashcard(card: PracticeCard) {
    }

    override fun onLoadFlashcard(card: PracticeCard) {
    }

    override fun onSwipeLeft(isSwipeCard: Boolean) {
    }

    override fun onSwipeRight(isSwipeCard: Boolean) {
    }

    /**
     * A left swipe on a card and a right swipe on a card map one-to-one to SwipeLeft and
     * SwipeRight intents.
     */
    override fun onSwipeLeftCard(practiceCard: PracticeCard) {
        viewModel.dispatchIntent(TrackCardsIntent.SwipeLeft(practiceCard))
    }

    override fun onSwipeRightCard(practiceCard: PracticeCard) {
        viewModel.dispatchIntent(TrackCardsIntent.SwipeRight(practiceCard))
    }

    override fun onMovedPreviousCard(practiceCard: PracticeCard, swipeCard: Boolean) {
    }

    override fun onMovedNextCard(rating: Int, practiceCard: PracticeCard, isSwipeCard: Boolean, isSkipCard: Boolean) {
    }

    override fun onSubmitMcqAnswer(card: PracticeCard, selectedAnswerId: Long, isCorrect: Boolean) {
    }

    override fun onClickButtonToRevealAnswer(card: PracticeCard) {
    }

    override fun onClickButtonToHideAnswer(card: PracticeCard) {
    }

    override fun onSkipCard(practiceCard: PracticeCard) {
    }

    /**
     * Both string arguments are ignored. Going through the dispatcher means that, while
     * backCallback is still registered, closing submits progress just as a back press does.
     */
    override fun close(
        learned: String,
        noConfidentAnswers: String,
    ) {
        backPress.onBackPressed()
    }

    /**
     * The callback is created during construction, so it exists before onViewCreated registers it.
     * On the first press it removes itself and then asks for a progress submission. The view model
     * answers with ShowSummaryPage or CloseCards, and CloseCards then passes this callback by.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            this.remove()
            viewModel.dispatchIntent(
                TrackCardsIntent.SubmitProgress(
                    cardsDeckParams.channelId,
                    cardsDeckParams.setId
                )
            )
        }
    }

    companion object {
        const val TAG = "FlashcardsFragment"

        /**
         * The one bundle key shared by newInstance, which writes it, and onViewCreated, which
         * reads it.
         */
        const val card_deck_params = "card_deck_params"

        /**
         * The arguments bundle survives fragment recreation, so onViewCreated can read the deck
         * parameters again after the fragment is restored.
         */
        fun newInstance(cardsDeckParams: CardsDeckParams): FlashcardsDeckFragment {
            val flashcardsDeckFragment = FlashcardsDeckFragment()
            flashcardsDeckFragment.arguments = Bundle().apply {
                putParcelable(card_deck_params, cardsDeckParams)
            }
            return flashcardsDeckFragment
        }
    }
}
