/*
 * Supplies a Koin definition that builds the flashcards deeplink branch use case. The use case
 * takes no dependencies, so neither the scope nor the parameters holder is read.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkFlashcardsBranchUseCase


import org.koin.core.scope.Scope

internal object ChannelContentDeeplinkFlashcardsBranchDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, ChannelContentDeeplinkFlashcardsBranchUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): ChannelContentDeeplinkFlashcardsBranchUseCase {
        // A new instance is made on every invoke, and nothing is cached here.
        return ChannelContentDeeplinkFlashcardsBranchUseCase()
    }
}
