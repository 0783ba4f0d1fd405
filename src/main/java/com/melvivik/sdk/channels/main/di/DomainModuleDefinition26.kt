/*
 * Builds ChannelDetailsUseCase from the channels repository and the image block content-type URL
 * mapper, both unqualified scope lookups; DomainModuleDefinition24 consumes the result.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.mappers.channels.todto.ImageBlockContentTypeUrlMapper
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.ChannelDetailsUseCase

internal object DomainModuleDefinition26 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ChannelDetailsUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ChannelDetailsUseCase {
        // The repository comes first and the mapper second, matching the constructor's positional
        // parameters.
        return ChannelDetailsUseCase(
            scope.get(PearsonChannelsRepository::class, null, null),
            scope.get(ImageBlockContentTypeUrlMapper::class, null, null)
        )
    }
}
