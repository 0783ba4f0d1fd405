/*
 * Wires the flashcard deck and summary screens for Koin. Two interfaces are bound to their
 * implementations, and two view models get their constructor arguments resolved by type. All four
 * definitions are factories, so each request builds a new instance.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.di

import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsStateManager
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsStateManagerImpl
import com.melvivik.sdk.channels.main.features.channel.flashcards.cardsdeck.FlashcardsDeckViewModel
import com.melvivik.sdk.channels.main.features.channel.flashcards.nav.FlashcardSummaryNavigator
import com.melvivik.sdk.channels.main.features.channel.flashcards.nav.FlashcardSummaryNavigatorImpl
import com.melvivik.sdk.channels.main.features.channel.flashcards.summary.FlashcardsSummaryViewModel
import org.koin.dsl.module

internal val flashcardsFlowModule = module {

    // Bound to the interface so the deck view model can resolve it. Each view model gets its own
    // manager rather than a shared one.
    factory<FlashcardsStateManager> {
        FlashcardsStateManagerImpl(
            repository = get(),
            getFlashcardsSetsUseCase = get(),
            isUserAnonymousUseCase = get(),
            submitUserProgressUseCase = get()
        )
    }

    factory<FlashcardSummaryNavigator> {
        FlashcardSummaryNavigatorImpl()
    }

    factory {
        FlashcardsDeckViewModel(
            flashcardsStateManager = get(),
            analytics = get(),
            eventDispatcher = get(),
            dispatchers = get(),
            isUserAnonymousUseCase = get(),
            resources = get()
        )
    }

    factory {
        // Each get() resolves by parameter type when the view model is requested. A type with no
        // definition fails at that point, not at startup.
        FlashcardsSummaryViewModel(
            getTermByFlashcardSetUseCase = get(),
            flashcardsDataManager = get(),
            deleteFlashcardUserProgressUseCase = get(),
            flashcardsSummaryNavigator = get(),
            flashcardsFlowAnalyticsManager = get(),
            resetAnswerAnalyticsManager = get(),
            analyticsMediator = get(),
            flashcardsAnalyticsManager = get(),
            flashcardsRepository = get()
        )
    }
}
