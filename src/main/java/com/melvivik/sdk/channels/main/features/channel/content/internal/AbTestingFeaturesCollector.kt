/*
 * Adapts a collector of feature lists to accept AbTestingFeatures values, passing each value's
 * features list downstream unchanged.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature
import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeatures

import kotlinx.coroutines.flow.FlowCollector

internal class AbTestingFeaturesCollector(
    internal val downstream: FlowCollector<List<AbTestingFeature>>,
) : FlowCollector<AbTestingFeatures> {
    override suspend fun emit(value: AbTestingFeatures) = downstream.emit(value.features)
}
