package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkFlashcardsBranchUseCase

import kotlin.jvm.functions.Function2

import y60.a_2

/**
 * The use case has no dependencies, so neither scope nor parameters is read.
 */
internal object ChannelContentDeeplinkFlashcardsBranchDefinition :
    Function2<a_2, v60.a_2, ChannelContentDeeplinkFlashcardsBranchUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: v60.a_2
    ): ChannelContentDeeplinkFlashcardsBranchUseCase {
        // Each call to invoke constructs a new instance.
        return ChannelContentDeeplinkFlashcardsBranchUseCase()
    }
}
