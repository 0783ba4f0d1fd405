/*
 * Exposes an AbTestingFeatures flow as a flow of feature lists by wrapping each caller's collector
 * in AbTestingFeaturesCollector.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatures

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each upstream [AbTestingFeatures] to its list of features. */
internal class AbTestingFeaturesFlow(
    internal val upstream: Flow<AbTestingFeatures>,
) : Flow<List<AbTestingFeature>> {
    /**
     * Nothing runs until collect is called, and each call collects upstream anew; upstream
     * completion and exceptions reach the caller directly.
     */
    override suspend fun collect(collector: FlowCollector<List<AbTestingFeature>>) =
        upstream.collect(AbTestingFeaturesCollector(collector))
}
