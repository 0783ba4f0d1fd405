/*
 * Renders a single call-to-action card from the activity-scoped EmptyStateViewModel. onCreateView
 * inflates the container and hides it; onCreate starts collecting emptyState while the fragment is
 * resumed, and each non-null emission shows the container, clears it and adds a card built by
 * buildDataItemView. Only ContentState yields a card, whose title and subtitle are picked from its
 * three flags, and the card's button reports taps back to the view model.
 */
package com.dratetia.aqua.mojo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.CardButtonItemBinding
import kotlinx.coroutines.launch

class HeroBannerStatusFragment : Fragment() {

    /**
     * Set in onCreateView; the collector reaches it only through safe calls, so an emission that
     * arrives while it is still null changes nothing on screen.
     */
    private var parentLayout: ViewGroup? = null
    /**
     * Scoped to the activity, so this state is shared with anything else that asks that activity's
     * provider for the same class; lazy so requireActivity runs only on first use, after the
     * fragment is attached.
     */
    private val viewModel: EmptyStateViewModel by lazy {
        ViewModelProvider(requireActivity())[EmptyStateViewModel::class.java]
    }

    private fun createStatusView(
        item: EmptyStateViewModel.EmptyState.ContentState,
        inflater: LayoutInflater,
        parentLayout: ViewGroup?
    ): View {
        val binding = CardButtonItemBinding.inflate(inflater, parentLayout, false)

        // Assumes cardView's params are FrameLayout.LayoutParams, otherwise this cast throws. Only
        // the top margin is replaced; start, end and bottom keep their inflated values.
        val layoutParams = binding.cardView.layoutParams as FrameLayout.LayoutParams
        layoutParams.setMargins(
            (binding.cardView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0,
            resources.getDimensionPixelSize(R.dimen.default_block_horizontal_padding),
            (binding.cardView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0,
            (binding.cardView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        )

        binding.actionButton.text = getString(R.string.hero_banner_cta_find_eTextbook)
        binding.actionButton.setOnClickListener {
            onRetryClick(it)
        }
        // Depends on isRedeemed alone: redeemed gives the eText-redeemed line, not redeemed gives
        // the course-set line.
        binding.subtitleView.text =
            if (item.isRedeemed && !item.isMLMTitlesAvailable) {
                context?.getString(R.string.hero_banner_subtitle_etext_redeemed)
            } else if (item.isRedeemed && item.isMLMTitlesAvailable) {
                context?.getString(R.string.hero_banner_subtitle_etext_redeemed)
            } else if (!item.isRedeemed && !item.isMLMTitlesAvailable) {
                context?.getString(R.string.hero_banner_subtitle_course_set)
            } else if (!item.isRedeemed && item.isMLMTitlesAvailable) {
                context?.getString(R.string.hero_banner_subtitle_course_set)
            } else {
                null
            }
        // Example: redeemed with no MLM titles gives the no-eText title; with MLM titles,
        // isActiveTitleAvailable true gives the set title and false the default; not redeemed with
        // no MLM titles gives the default.
        binding.titleView.text =
            if (item.isRedeemed && !item.isMLMTitlesAvailable) {
                context?.getString(R.string.hero_banner_title_set_no_etext)
            } else if (item.isRedeemed && item.isMLMTitlesAvailable) {
                if (item.isActiveTitleAvailable) {
                    context?.getString(R.string.hero_banner_title_set)
                } else {
                    context?.getString(R.string.hero_banner_title_default)
                }
            } else if (!item.isRedeemed && !item.isMLMTitlesAvailable) {
                context?.getString(R.string.hero_banner_title_default)
            } else if (!item.isRedeemed && item.isMLMTitlesAvailable) {
                if (item.isActiveTitleAvailable) {
                    context?.getString(R.string.hero_banner_title_set)
                } else {
                    context?.getString(R.string.hero_banner_title_default)
                }
            } else {
                null
            }
        return binding.root
    }

    private fun onRetryClick(view: View) {
        viewModel.findETextYourTapped()
    }

    /**
     * Returns null for any state other than ContentState, which leaves the container visible but
     * empty.
     */
    private fun buildDataItemView(context: Context, dataItem: EmptyStateViewModel.EmptyState): View? {
        var result: View? = null
        val inflater = LayoutInflater.from(context)
        when (dataItem) {
            is EmptyStateViewModel.EmptyState.ContentState -> {
                result = createStatusView(dataItem, inflater, parentLayout)
            }
            else -> {}
        }

        return result
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_empty_state, container, false)

        parentLayout = view.findViewById(com.melvivik.android.gutenberg.R.id.parentLayout)

        // Stays hidden until the first non-null state arrives.
        parentLayout?.visibility = View.GONE

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // Collection is cancelled when the fragment pauses and restarted on each resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.emptyState.collect { uiState ->
                    // Clears the layout whenever no status view could be attached
                    uiState?.let { state ->
                        context?.let { context ->
                            parentLayout?.visibility = View.VISIBLE
                            // Cleared before adding so repeated emissions replace the card instead
                            // of stacking; a null state also clears it but leaves its visibility
                            // as it was.
                            parentLayout?.removeAllViews()
                            buildDataItemView(context, state)?.let { view ->
                                parentLayout?.addView(view)
                            }
                        }
                    } ?: parentLayout?.removeAllViews()
                }
            }
        }
    }

}
