/*
 * Gathers the channel feature's use cases, interactors, managers and event senders into one Koin
 * module, each built by a definition object from this package. Single entries are built once on
 * first lookup and then shared; factory entries are rebuilt on every lookup.
 */
package com.melvivik.sdk.channels.main.di

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Line order has no effect, because Koin resolves constructor dependencies only when an instance
 * is requested. Those dependencies must be bound by other loaded modules.
 */
val domainModule: Module = module {
    single(definition = ChannelContentDeeplinkMyCourseBranchUseCaseDefinition)
    single(definition = ChannelContentDeeplinkLearnBranchUseCaseDefinition)
    single(definition = ChannelContentDeeplinksHandlerDefinition)
    single(definition = ProblemAssetsUseCaseDefinition)
    single(definition = SearchByBookUseCaseDefinition)
    single(definition = GetLocalProblemAssetsUseCaseDefinition)
    factory(definition = FreemiumInteractorDefinition)
    factory(definition = CompletionInteractorDefinition)
    factory(definition = FreemiumAsMediatorUseCaseDefinition)
    single(definition = FreemiumSubscriptionManagerDefinition)
    single(definition = OpenSubscriptionUrlEventSenderDefinition)
    single(definition = OpenMyAccountEventSenderDefinition)
    factory(definition = AssetVotingUseCaseDefinition)
}
