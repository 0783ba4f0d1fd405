/*
 * Registers the full-screen player's dependencies with Koin: one shared launcher instance and a
 * ViewModel definition whose constructor arguments are all resolved from the graph.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer.di

import com.melvivik.sdk.channels.main.features.fullScreenPlayer.FullScreenPlayerViewModel
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerLauncher
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenPlayerLauncherImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val fullScreenPlayerModule = module {
    single<FullScreenPlayerLauncher> { FullScreenPlayerLauncherImpl() }
    // Each get() is resolved by the parameter's type when the ViewModel is created, so every one
    // of these types must be declared in a loaded module or creation fails.
    viewModel {
        FullScreenPlayerViewModel(
            videoPlayerFactory = get(),
            freemiumUseCase = get(),
            subscriptionManager = get(),
            openSubscriptionUrlEventSender = get(),
            fullScreenPlayerAnalyticsMediator = get(),
            openMyAccountEventSender = get(),
            eventDispatcher = get(),
            channelProgressRepository = get(),
            completionInteractor = get(),
            isUserAnonymousUseCase = get(),
            brisaBexStorage = get(),
            gson = get(),
            localDataSource = get()
        )
    }
}
