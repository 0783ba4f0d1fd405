package com.melvivik.sdk.channels.main.features.channel.brisabex.di

import org.koin.dsl.module

/**
 * The BrisaBex pieces in this SDK are declared elsewhere: BrisaBexRepository in repositoryModule,
 * BrisaBexStorage in storageModule and the entry points' A/B use case in domainModule. This module
 * keeps its place in the SDK's module list.
 */
val brisaBexModule = module {
}
