package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.VideoPlayingAnalyticsManager
import com.melvivik.sdk.channels.main.features.analytics.usecase.SendVideoPlayingAnalyticsOneTimeUseCase
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * Factory for SendVideoPlayingAnalyticsOneTimeUseCase. The parameters argument is never read, so
 * every call builds the same wiring.
 */
internal object SendVideoPlayingAnalyticsOneTimeUseCaseFactory : Function2<DependencyScope, DefinitionParameters, SendVideoPlayingAnalyticsOneTimeUseCase> {
    override fun invoke(
        scope: DependencyScope,
        parameters: DefinitionParameters
    ): SendVideoPlayingAnalyticsOneTimeUseCase {
        // Every invoke builds a new use case around the manager that the scope resolves.
        return SendVideoPlayingAnalyticsOneTimeUseCase(
            scope.get(VideoPlayingAnalyticsManager::class, null, null),
        )
    }

}
