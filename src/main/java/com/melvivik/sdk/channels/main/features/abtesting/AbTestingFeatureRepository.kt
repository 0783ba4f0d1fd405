/*
 * Suspending access to feature flags: read one, read all with the set flag, or replace the list.
 */
package com.melvivik.sdk.channels.main.features.abtesting

interface AbTestingFeatureRepository {
    suspend fun getAbTestingFeature(featureName: AbTestingFeatureName): AbTestingFeature
    suspend fun getFeatures(): AbTestingFeatures
    suspend fun setFeatures(features: List<AbTestingFeature>)
}
