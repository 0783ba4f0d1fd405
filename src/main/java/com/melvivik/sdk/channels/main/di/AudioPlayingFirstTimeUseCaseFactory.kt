/*
 * Builds an AudioPlayingFirstTimeUseCase for Koin. It resolves five collaborators from the calling
 * scope: two analytics managers, two repositories and a textbooks use case. It then passes them
 * positionally to the constructor.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.AssetCountViewingRepository
import com.melvivik.sdk.channels.base.repositories.channels.PearsonChannelsRepository
import com.melvivik.sdk.channels.main.analytics.AudioPlayingAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.SelectPracticeAssetAnalyticsManager
import com.melvivik.sdk.channels.main.features.analytics.usecase.AudioPlayingFirstTimeUseCase
import com.melvivik.sdk.channels.main.features.channel.common.internal.enrollment.GetChannelTextBooksUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AudioPlayingFirstTimeUseCaseFactory : Function2<Scope, ParametersHolder, AudioPlayingFirstTimeUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): AudioPlayingFirstTimeUseCase {
        // Each dependency is looked up by class only, with no qualifier and no parameters, in
        // constructor order. Each type must have an unqualified definition reachable from this
        // scope, or Koin throws when this runs. The parameters holder handed to invoke is ignored.
        return AudioPlayingFirstTimeUseCase(
            scope.get(AudioPlayingAnalyticsManager::class, null, null),
            scope.get(SelectPracticeAssetAnalyticsManager::class, null, null),
            scope.get(AssetCountViewingRepository::class, null, null),
            scope.get(PearsonChannelsRepository::class, null, null),
            scope.get(GetChannelTextBooksUseCase::class, null, null)
        )
    }

}
