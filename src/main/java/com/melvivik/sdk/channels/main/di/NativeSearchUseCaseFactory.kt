package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource
import com.melvivik.sdk.channels.main.features.channel.search.usecase.NativeSearchUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating instances of [NativeSearchUseCase].
 * This is used by the Dependency Injection framework to provide dependencies.
 */
internal object NativeSearchUseCaseFactory :
    Function2<Scope, ParametersHolder, NativeSearchUseCase> {
    /**
     * Creates and returns an instance of [NativeSearchUseCase].
     * @param scope The DI scope.
     * @param parameters Parameters for DI (not used here).
     * @return An instance of NativeSearchUseCase.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): NativeSearchUseCase =
        NativeSearchUseCase(
            remoteDataSource = scope.get(PearsonChannelsRemoteDataSource::class, null, null)
        )
}
