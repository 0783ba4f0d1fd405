package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.features.channel.content.deeplinks.usecase.ChannelContentDeeplinkExploreBranchUseCase

internal object DomainModuleDefinition3 : Function2<y60.a_2, v60.a_2, ChannelContentDeeplinkExploreBranchUseCase> {

    override fun invoke(scope: y60.a_2, params: v60.a_2): ChannelContentDeeplinkExploreBranchUseCase {
        // No dependencies are resolved; scope and params are both unused here.
        return ChannelContentDeeplinkExploreBranchUseCase()
    }
}
