/*
 * Works out which empty-state item, if any, a card list should show. It uses the subscription
 * loading status, the current cards and the subscription checks made on the application context.
 * Callers push values into cards, subscriptionStatus and subscriptions, and emptyState recomputes
 * whenever any of them changes. Taps and refresh requests are passed on as one-shot events through
 * shared flows launched in viewModelScope.
 */
package com.dratetia.aqua.mojo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dratetia.aqua.auth.model.AccountSubscription
import com.dratetia.aqua.utils.SubscriptionStatus
import com.dratetia.aqua.utils.hasActiveSubscription
import com.dratetia.aqua.utils.hasCancelledSubscription
import com.dratetia.aqua.utils.hasExpiredSubscription
import com.dratetia.aqua.utils.hasPausedSubscription
import com.dratetia.aqua.utils.hasSubscriptionAccess
import com.dratetia.aqua.utils.isOfferAvailable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import model.CardItem
import model.CardListItem
import model.CardState
import app.network4.NetworkState2 as NetworkState
import app.network4.NetworkState3 as NetworkStatus

class EmptyStateViewModel(private val context: Application) : AndroidViewModel(context) {

    /**
     * These shared flows have no replay or buffer, so an emit made while nothing collects is
     * dropped, and one made while collectors exist waits until each has received it.
     */
    var refreshing = MutableSharedFlow<Boolean>()
        private set
    var emptyStateDismissed = MutableSharedFlow<Boolean>()
        private set
    var eTextTapped = MutableSharedFlow<Boolean>()
        private set
    val cards = MutableStateFlow<List<CardItem>?>(null)
    val subscriptionStatus = MutableStateFlow(NetworkState.running())
    val subscriptions = MutableStateFlow<List<AccountSubscription>?>(null)
    /**
     * The subscriptions value is ignored, but each new list still re-runs this block, so the
     * context subscription checks are read again; the flow holds null until its first evaluation.
     */
    val emptyState = combine(subscriptionStatus, cards, subscriptions) { status, cards, _ ->
        when {
            // While the status is loading, no empty state is shown.
            status.status == NetworkStatus.RUNNING -> null
            status.status == NetworkStatus.FAILED -> EmptyState.FailedState(11)
            else -> toState(cards)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Branches are tried top to bottom and the first match wins, e.g. a paused subscription with
     * no active card gives PAUSED even when the list is empty and an offer exists.
     */
    private fun toState(cards: List<CardItem>?): EmptyState? {
        if (cards == null) return null
        // The first list holds the cards with isMojoCard set and the second holds the rest.
        val (mlmTitles, archiveTitles) = cards.partition { it.isMojoCard }
        val activeTitleAvailable = cards.any { it.state == CardState.ACTIVE }
        return when {
            context.hasActiveSubscription() && context.hasSubscriptionAccess() ->  EmptyState.ContentState(9, isRedeemed = true, isMLMTitlesAvailable = archiveTitles.any(), isActiveTitleAvailable = activeTitleAvailable)
            context.hasPausedSubscription() && ! activeTitleAvailable -> EmptyState.SubscriptionState(
                8, SubscriptionStatus.PAUSED)
            context.hasExpiredSubscription() && ! activeTitleAvailable -> EmptyState.SubscriptionState(
                8, SubscriptionStatus.EXPIRED)
            context.hasCancelledSubscription() && ! activeTitleAvailable -> EmptyState.SubscriptionState(
                8, SubscriptionStatus.CANCELLED)
            // Reached only after the earlier branches fail, e.g. an active subscription without
            // access and an empty list.
            context.hasActiveSubscription() && cards.isEmpty() -> EmptyState.ContentState(9, isRedeemed = false)
            context.hasActiveSubscription() && archiveTitles.any() && mlmTitles.isEmpty() ->
                EmptyState.ContentState(9, isRedeemed = false, isActiveTitleAvailable = activeTitleAvailable, isMLMTitlesAvailable = true)
            // Example: no matching subscription, zero cards and an available offer give
            // EmptyCardsState(10).
            cards.isEmpty() && context.isOfferAvailable() -> EmptyState.EmptyCardsState(10)
            else -> null
        }
    }

    fun findETextYourTapped() {
        viewModelScope.launch { eTextTapped.emit(true) }
    }

    fun refreshBookshelf() {
        viewModelScope.launch { refreshing.emit(true) }
    }

    // True while there are no cards or at least one of them is active
    val isEmpty = cards.map { value ->
        value.isNullOrEmpty() || value.any { it.state == CardState.ACTIVE }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), true)

    /**
     * Each subclass carries the view type number passed in by toState or the combine block (8 to
     * 11 here).
     */
    sealed class EmptyState(private val viewType: Int) : CardListItem {
        class ContentState(viewType: Int, val isRedeemed: Boolean = false, val isMLMTitlesAvailable: Boolean = false, val isActiveTitleAvailable: Boolean = false) : EmptyState(viewType)
        class SubscriptionState(viewType: Int, val subscriptionStatus: SubscriptionStatus) : EmptyState(viewType)
        class EmptyCardsState(viewType: Int) : EmptyState(viewType)
        class FailedState(viewType: Int) : EmptyState(viewType)
    }

    companion object {
        // view types
        const val ViewTypeCount = 8
    }
}
