package com.melvivik.sdk.channels.main.features.channel.brisabex.di

import com.melvivik.sdk.channels.main.di.NewBrisaBexEntryPointsAbTestingEnabledUseCaseFactory
import org.koin.dsl.module

/**
 * The BrisaBex entry points' A/B switch. Its repository and storage are declared in
 * repositoryModule and storageModule.
 */
val brisaBexModule = module {
    single(definition = NewBrisaBexEntryPointsAbTestingEnabledUseCaseFactory)
}
