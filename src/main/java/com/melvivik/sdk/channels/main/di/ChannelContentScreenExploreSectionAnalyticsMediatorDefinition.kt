/*
 * Supplies Koin with a ChannelContentScreenExploreSectionAnalyticsMediator built from its
 * no-argument constructor, so nothing is resolved from the scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.analytics.mediators.ChannelContentScreenExploreSectionAnalyticsMediator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChannelContentScreenExploreSectionAnalyticsMediatorDefinition : Function2<Scope, ParametersHolder, ChannelContentScreenExploreSectionAnalyticsMediator> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ChannelContentScreenExploreSectionAnalyticsMediator {
        // Reads neither the scope nor the parameters, and each call returns a newly constructed
        // mediator.
        return ChannelContentScreenExploreSectionAnalyticsMediator()
    }
}
