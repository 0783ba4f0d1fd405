package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenExploreSectionAnalyticsMediator
import org.koin.core.parameter.ParametersHolder as DefinitionParameters
import org.koin.core.scope.Scope as DependencyScope

/**
 * The explore-section mediator takes nothing from the scope. Each call constructs a fresh instance
 * with no dependencies.
 */
internal object ChannelContentScreenExploreSectionAnalyticsMediatorDefinition : Function2<DependencyScope, DefinitionParameters, ChannelContentScreenExploreSectionAnalyticsMediator> {
    override fun invoke(scope: DependencyScope, parameters: DefinitionParameters): ChannelContentScreenExploreSectionAnalyticsMediator {
        return ChannelContentScreenExploreSectionAnalyticsMediator()
    }
}
