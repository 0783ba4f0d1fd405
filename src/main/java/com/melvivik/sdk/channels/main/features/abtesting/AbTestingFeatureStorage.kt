/*
 * Storage behind the repository: look up one feature, load the full set, or save a replacement
 * list.
 */
package com.melvivik.sdk.channels.main.features.abtesting

interface AbTestingFeatureStorage {
    suspend fun getAbTestingFeature(featureName: AbTestingFeatureName): AbTestingFeature
    suspend fun getFeatures(): AbTestingFeatures
    suspend fun saveAllFeatures(features: List<AbTestingFeature>)
}
