/*
 * Produces ChannelStatUseCase backed only by the channels repository, the same type
 * DomainModuleDefinition26 injects into ChannelDetailsUseCase.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.mycourse.ChannelStatUseCase

internal object DomainModuleDefinition27 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ChannelStatUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ChannelStatUseCase {
        // Whether both use cases share one repository instance depends on how that type is bound
        // in the scope.
        return ChannelStatUseCase(
            scope.get(PearsonChannelsRepository::class, null, null)
        )
    }
}
