package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.VideoPlayingAnalyticsManager
import com.melvivik.sdk.channels.main.features.analytics.usecase.SendVideoPlayingAnalyticsOneTimeUseCase
import di.parameters.DefinitionParameters
import di.scope.DependencyScope
import kotlin.jvm.functions.Function2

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
