/*
 * Shows the flashcard summary screen as a Compose view inside a fragment, backed by a view model
 * that Koin provides. Callers build the fragment through newInstance, which stores the deck and
 * progress parcelables in its arguments. onViewCreated reads them back and asks the view model to
 * load the summary only when both are present. For as long as the view lives, the fragment listens
 * to the view model's event stream and either relaunches the flashcard container activity or
 * closes the host activity. The Compose screen and the event handler share the same view model
 * instance.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.summary

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.collectWithLifecycle
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaAll
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardEvent
import com.melvivik.sdk.channels.main.features.channel.flashcards.composable.FlashcardsResultScreen
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.CardsDeckParams
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.FlashcardsContainerActivity
import com.melvivik.sdk.channels.main.features.channel.flashcards.container.ProgressParams

internal class FlashcardsSummaryFragment : Fragment(), ChannelsSdkKoinComponent {

    /**
     * Resolved lazily through Koin's viewModel delegate, so the Compose screen and the event
     * collector both get the one instance scoped to this fragment.
     */
    private val viewModel: FlashcardsSummaryViewModel by viewModel()

    /**
     * Starts a new container activity for the chosen flashcard and then finishes the current one,
     * so the summary does not stay behind it.
     */
    private fun openFlashcards(event: FlashcardEvent.OpenFlashcard) {
        FlashcardsContainerActivity.startActivity(
            requireActivity(),
            event
        )
        requireActivity().finish()
    }

    /**
     * Returns a ComposeView instead of inflating XML; the Box fills the screen, paints the brand
     * background and applies safeAreaAll around the result screen.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            PearsonChannelsTheme {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(pearsonChannelsColors.brandCommonBackground)
                        .safeAreaAll()
                ) {
                    FlashcardsResultScreen(viewModel)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // API 33 (TIRAMISU) added the typed getParcelable overload; older versions use the
            // untyped call with a safe cast, so a value of the wrong type becomes null instead of
            // throwing.
            val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable(CARDS_DECK_PARAMS, CardsDeckParams::class.java)
            } else {
                getParcelable(CARDS_DECK_PARAMS) as? CardsDeckParams
            }
            val progress = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable(PROGRESS_PARAMS, ProgressParams::class.java)
            } else {
                getParcelable(PROGRESS_PARAMS) as? ProgressParams
            }
            // If either parcelable is missing or fails the cast, nothing is loaded and the screen
            // keeps the view model's starting state.
            if (params != null && progress != null) {
                viewModel.loadSummery(params, progress)
            }
        }
        // Collection is bound to viewLifecycleOwner rather than the fragment itself, so it follows
        // the view's lifecycle across view recreation.
        viewModel.event.collectWithLifecycle(viewLifecycleOwner) {
            // Only opening a flashcard or closing the summary is handled here; every other event
            // is ignored.
            when (it) {
                is FlashcardEvent.OpenFlashcard -> openFlashcards(it)
                is FlashcardEvent.CloseSummaryPage -> requireActivity().finish()
                else -> {}
            }
        }
    }

    companion object {
        const val TAG = "FlashcardsSummaryFragment"
        /**
         * The argument keys are private, so newInstance is the only way to supply the parameters
         * that onViewCreated reads.
         */
        private const val CARDS_DECK_PARAMS = "CARDS_DECK_PARAMS"
        private const val PROGRESS_PARAMS = "PROGRESS_PARAMS"

        fun newInstance(cardsDeckParams: CardsDeckParams, progressParams: ProgressParams) = FlashcardsSummaryFragment().apply {
            arguments = Bundle().apply {
                putParcelable(CARDS_DECK_PARAMS, cardsDeckParams)
                putParcelable(PROGRESS_PARAMS, progressParams)
            }
        }
    }
}
