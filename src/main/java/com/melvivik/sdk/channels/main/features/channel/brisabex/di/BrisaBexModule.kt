package com.melvivik.sdk.channels.main.features.channel.brisabex.di

import com.melvivik.sdk.channels.main.features.channel.brisabex.BrisaBexScreenViewModel
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The AI tutor's view models of the channel screen (the tab and the sheet). The other BrisaBex
 * pieces in this SDK are declared elsewhere: BrisaBexRepository in repositoryModule,
 * BrisaBexStorage in storageModule and the entry points' A/B use case in domainModule.
 */
val brisaBexModule = module {
    viewModel { BrisaBexScreenViewModel(brisaBexRepository = get()) }
    viewModel { BrisaBexViewModel() }
}
