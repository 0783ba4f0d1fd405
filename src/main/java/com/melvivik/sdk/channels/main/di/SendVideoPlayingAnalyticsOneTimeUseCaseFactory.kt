/*
 * Koin definition that builds a SendVideoPlayingAnalyticsOneTimeUseCase around the
 * VideoPlayingAnalyticsManager resolved from the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.VideoPlayingAnalyticsManager
import com.melvivik.sdk.channels.main.features.analytics.usecase.SendVideoPlayingAnalyticsOneTimeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SendVideoPlayingAnalyticsOneTimeUseCaseFactory : Function2<Scope, ParametersHolder, SendVideoPlayingAnalyticsOneTimeUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SendVideoPlayingAnalyticsOneTimeUseCase {
        // The lookup here targets VideoPlayingAnalyticsManager rather than AnalyticsManager, by
        // class only, with no qualifier or parameters. The parameters given to invoke stay unused.
        return SendVideoPlayingAnalyticsOneTimeUseCase(
            scope.get(VideoPlayingAnalyticsManager::class, null, null),
        )
    }

}
