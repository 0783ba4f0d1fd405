/*
 * Shows a single card for the current empty, failed or subscription state inside a container taken
 * from the fragment's layout. onCreateView inflates the layout and keeps its parentLayout
 * container hidden. onCreate starts collecting the view model's emptyState flow, and collection
 * runs only while the fragment is resumed. Each emission clears the container and asks
 * createItemView for a card that matches the state's kind, adding it when one is returned. A null
 * state, a missing context or no card leaves the container empty.
 */
package com.dratetia.aqua.mojo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dratetia.aqua.R
import com.dratetia.aqua.utils.SubscriptionStatus
import app.binding.CardButtonItemBinding as ActivityMainCardButtonItemBinding
import app.binding.CardContentBinding as ActivityMainCardContentBinding
import kotlinx.coroutines.launch

internal class EmptyStateSubscriptionStatusFragment : Fragment() {

    /**
     * The view model comes from the activity's provider, so this fragment shares one instance with
     * the rest of the activity. The lazy lookup needs the fragment to be attached, because
     * requireActivity throws otherwise.
     */
    private val viewModel: EmptyStateViewModel by lazy {
        ViewModelProvider(requireActivity()).get(EmptyStateViewModel::class.java)
    }
    /**
     * This is set in onCreateView and is null before that, which is why the collector reaches it
     * only through safe calls.
     */
    private var container: ViewGroup? = null

    private fun inflateEmptyView(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = ActivityMainCardButtonItemBinding.inflate(inflater, container, false)

        binding.subtitleView.text = getString(R.string.error_session_expired)
        binding.titleView.text = getString(R.string.error_retrieving_data)
        binding.actionButton.text = getString(R.string.signin)

        binding.actionButton.visibility = View.VISIBLE
        // Tapping the button calls refreshBookshelf on the shared view model. This card stays in
        // place until emptyState emits again.
        binding.actionButton.setOnClickListener { viewModel.refreshBookshelf() }

        return binding.root
    }

    private fun inflateFallbackView(inflater: LayoutInflater, container: ViewGroup?): View {
        val fallbackBinding = ActivityMainCardContentBinding.inflate(
            inflater,
            container,
            false
        )

        return fallbackBinding.root
    }

    private fun createItemView(context: Context, dataItem: EmptyStateViewModel.EmptyState): View? {
        val sectionItemView: View?
        val inflater = LayoutInflater.from(context)
        // Only these three state kinds get a card; any other state gives null, and the collector
        // then clears the container.
        sectionItemView = if (dataItem is EmptyStateViewModel.EmptyState.SubscriptionState) {
            // Inside a HomeFragment parent, a cancelled subscription shows no card at all.
            if (parentFragment is HomeFragment && dataItem.subscriptionStatus == SubscriptionStatus.CANCELLED) {
                return null
            }

            inflateStatusItemView(dataItem, inflater, container)
        } else if (dataItem is EmptyStateViewModel.EmptyState.EmptyCardsState) {
            inflateFallbackView(inflater, container)
        } else if (dataItem is EmptyStateViewModel.EmptyState.FailedState) {
            inflateEmptyView(inflater, container)
        } else {
            null
        }

        return sectionItemView
    }

    private fun inflateStatusItemView(
        item: EmptyStateViewModel.EmptyState.SubscriptionState,
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val binding = ActivityMainCardButtonItemBinding.inflate(inflater, container, false)

        // Statuses other than EXPIRED, PAUSED and CANCELLED get empty text. When the fragment has
        // no context, the safe call skips getString.
        binding.subtitleView.text = when (item.subscriptionStatus) {
            SubscriptionStatus.EXPIRED -> context?.getString(R.string.we_couldnt_authenticate_your_account)
            SubscriptionStatus.PAUSED -> context?.getString(R.string.this_personal_subscription_has_been_paused)
            SubscriptionStatus.CANCELLED -> context?.getString(R.string.you_dont_have_an_active_subscription)
            else -> ""
        }

        binding.titleView.text = when (item.subscriptionStatus) {
            SubscriptionStatus.EXPIRED -> context?.getString(R.string.restore_your_access)
            SubscriptionStatus.PAUSED -> context?.getString(R.string.reactivate_your_subscription)
            SubscriptionStatus.CANCELLED -> context?.getString(R.string.subscribe_now)
            else -> ""
        } ?: ""

        // Status cards have no action, so the button is removed from the layout.
        binding.actionButton.visibility = View.GONE

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragment = this@EmptyStateSubscriptionStatusFragment

        fragment.lifecycleScope.launch {
            // Collection starts again each time the fragment resumes and is cancelled when it
            // pauses.
            fragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                fragment.viewModel.emptyState.collect { state ->
                    if (state != null) {
                        val context = fragment.context
                        if (context != null) {
                            fragment.container?.visibility = View.VISIBLE
                            // The container is cleared before each add, so it never holds more
                            // than one card.
                            fragment.container?.removeAllViews()
                            val sectionItemView = fragment.createItemView(context, state)
                            if (sectionItemView != null) {
                                fragment.container?.addView(sectionItemView)
                                // Returning here skips the clear below, which would otherwise
                                // remove the card just added.
                                return@collect
                            }
                        }
                    }
                    // This runs when the state is null, the context is missing or no card was
                    // produced.
                    fragment.container?.removeAllViews()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_empty_state, container, false)
        this.container = view.findViewById(com.melvivik.android.gutenberg.R.id.parentLayout)
        // The container stays hidden until the first non-null state arrives while a context
        // exists. Later clears only remove views and never hide it again.
        this.container?.visibility = View.GONE
        return view
    }

}
